package app.core;

/**
 * Version of the coroutine services' defaults.
 */
public final class Version {
    /**
     * Compile-time constant, so code that reads it gets the value inlined when built.
     */
    public static final int value = 1;

    private Version() {
    }
}
