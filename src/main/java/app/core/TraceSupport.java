package app.core;

/**
 * Set-up of detection tracing; nothing to prepare on this host.
 */
public final class TraceSupport {
    private TraceSupport() {
    }

    /**
     * Does nothing, so calling it again, or not at all, changes nothing.
     */
    public static void prepare() {
    }
}
