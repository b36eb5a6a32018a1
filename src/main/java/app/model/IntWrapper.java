/*
 * Holds one public int, set by the constructor and returned by getValue.
 */
package app.model;

public class IntWrapper {
    public int value;
    public IntWrapper(int value) { this.value = value; }
    public int getValue() { return value; }
}
