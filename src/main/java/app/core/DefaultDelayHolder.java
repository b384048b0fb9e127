package app.core;

/** Holds the default delay setting of the dispatchers; reading it initializes them. */
public final class DefaultDelayHolder {
    /**
     * Shared mutable static; it starts at 0 until something assigns it.
     */
    public static int value = 0;

    private DefaultDelayHolder() {
    }
}
