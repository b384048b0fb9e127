package app.core;

/**
 * Tracker used while tracing is off: start and close record nothing.
 */
public final class DisabledTracker extends LatencyTracker {
    /**
     * One shared instance; start and close do nothing, so calls cost nothing.
     */
    public static final DisabledTracker INSTANCE = new DisabledTracker();

    private DisabledTracker() {
        super("disabled");
    }

    @Override
    public void start() {
    }

    @Override
    public void close() {
    }
}
