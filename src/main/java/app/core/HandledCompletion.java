package app.core;

/** The state of a job that completed with an exception; handled tells whether it was dealt with. */
public class HandledCompletion {
    public final Throwable cause;
    /**
     * Volatile so a flag set by one thread is seen by threads reading this state.
     */
    public volatile boolean handled;

    public HandledCompletion(boolean handled, Throwable cause) {
        this.cause = cause;
        this.handled = handled;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '[' + this.cause + ']';
    }
}
