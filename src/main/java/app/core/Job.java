package app.core;

import java.util.concurrent.CancellationException;

/** A cancellable piece of work whose state is swapped atomically (through stateOffset). */
public class Job {
    /** Offset of the state field, for compare-and-swap through UnsafeAccess. */
    public static final long stateOffset;

    static {
        try {
            // The field is looked up by name, so renaming _state makes class initialization fail.
            stateOffset = UnsafeAccess.unsafe.objectFieldOffset(Job.class.getDeclaredField("_state"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Volatile so the plain read in currentState sees the latest swap.
     */
    private volatile Object _state = CompletionStates.TRUE_STATE;

    public final Object currentState() {
        return this._state;
    }

    /**
     * A child failed with cause. A plain cancellation leaves this job as it is; any other cause
     * cancels it. Returns whether the cause is dealt with.
     */
    public boolean childCancelled(Throwable cause) {
        // Subclasses of CancellationException count as plain cancellations too.
        if (cause instanceof CancellationException) {
            return true;
        }
        // handled starts false: the cause is recorded but not yet dealt with.
        this._state = new HandledCompletion(false, cause);
        return true;
    }
}
