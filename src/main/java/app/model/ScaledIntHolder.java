/*
 * Holds one public int; the constructor's percent argument never changes it.
 */
package app.model;

public class ScaledIntHolder {
    public int value;
    public ScaledIntHolder(int value, float percent) { this.value = value; }
    public int getValue() { return value; }
}
