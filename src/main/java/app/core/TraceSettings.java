package app.core;

/**
 * Tracing detail level; 0 is off.
 */
public final class TraceSettings {
    /**
     * A compile-time constant 0, so tracing is off and branches on it are folded away.
     */
    public static final int level = 0;

    private TraceSettings() {
    }
}
