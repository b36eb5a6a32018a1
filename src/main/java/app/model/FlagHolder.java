/*
 * Declares a class whose constructor accepts a boolean but stores nothing.
 */
package app.model;

public class FlagHolder {
    public FlagHolder(boolean value) {}
}
