/*
 * Holds one public int, set by the constructor and returned by getValue.
 */
package app.model;

public class IntHolder {
    public int value;
    public IntHolder(int value) { this.value = value; }
    public int getValue() { return value; }
}
