package app.core;

/**
 * One upload run: the scheduler of retries, the event store and the clock it uses.
 */
public final class UploadSession {
    public final Object scheduler;
    public final Object eventStore;
    public final Object clock;

    /**
     * Keeps the three parts as given; no null checks are made.
     */
    public UploadSession(Object scheduler, Object eventStore, Object clock) {
        this.scheduler = scheduler;
        this.eventStore = eventStore;
        this.clock = clock;
    }
}
