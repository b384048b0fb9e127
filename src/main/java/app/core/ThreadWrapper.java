package app.core;

/** The ThreadState of one thread. */
public final class ThreadWrapper extends ThreadState {
    public final Thread thread;

    /**
     * Holds the thread reference only; it neither starts nor checks the thread.
     */
    public ThreadWrapper(Thread thread) {
        this.thread = thread;
    }
}
