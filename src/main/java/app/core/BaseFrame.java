/*
 * Abstract class with no members beyond its public no-argument constructor.
 */
package app.core;

public abstract class BaseFrame {

    public BaseFrame() {
    }
}
