package app.core;

/**
 * A task listener with the lock it is called under.
 */
public final class ExecutorDispatcher {
    /**
     * One lock per instance, created with it and never replaced.
     */
    public final Object lock = new Object();
    public final Object listener;

    public ExecutorDispatcher(Object listener) {
        this.listener = listener;
    }
}
