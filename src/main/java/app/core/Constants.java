package app.core;

/**
 * Shared constants of the recognizer binder calls.
 */
public final class Constants {
    /**
     * A compile-time constant, so it is inlined into callers; changing it means recompiling them.
     */
    public static final int value = 0;

    private Constants() {
    }
}
