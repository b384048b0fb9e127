package app.core;

/** Timing settings of the work-stealing scheduler. */
public final class SchedulerTiming {
    /** How long (ns) a task must wait before another worker may steal it. */
    public static final long stealResolutionNanos = Long.getLong("kotlinx.coroutines.scheduler.resolution.ns", 100000L);

    /**
     * There are no instances. The steal resolution is read once, when the class loads.
     */
    private SchedulerTiming() {
    }
}
