/*
 * Holds a default KeyBuilder built with byte 5, plus a mutable current slot that starts out null.
 */
package app.core;

public abstract class Defaults {

    public static final KeyBuilder DEFAULT_INSTANCE = new KeyBuilder(null, null, null, (byte) 5);
    public static KeyBuilder current = null;
}
