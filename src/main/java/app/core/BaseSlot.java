/*
 * Abstract class with no fields or methods, only a default constructor.
 */
package app.core;

public abstract class BaseSlot {

    public BaseSlot() {
    }
}
