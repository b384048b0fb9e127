package app.core;

/** The context a scheduled task runs in; blocking tasks may be stolen by other workers. */
public final class TaskScheduler {
    public final boolean blocking;

    /**
     * The flag is fixed when the object is built and never changes afterwards.
     */
    public TaskScheduler(boolean blocking) {
        this.blocking = blocking;
    }
}
