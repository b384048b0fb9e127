package app.core;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Completion of a block run in another context: the caller takes the result at once when it is
 * already there, or suspends and is resumed with it later.
 */
public final class SuspendOnce extends ContinuationResumer {
    private static final int UNDECIDED = 0;
    private static final int SUSPENDED = 1;
    private static final int RESUMED = 2;
    private final AtomicInteger decision = new AtomicInteger(UNDECIDED);
    /**
     * result is volatile and is written before the CAS, so awaitResult sees it once RESUMED is
     * set.
     */
    private volatile Object result;

    public SuspendOnce(Resumable continuation, ElementContext context) {
        super(continuation, context);
    }

    @Override
    public void resume(Object value) {
        this.result = value;
        // If resume came first, awaitResult takes the value directly. Otherwise the caller has
        // already suspended and is resumed through super.
        if (!this.decision.compareAndSet(UNDECIDED, RESUMED)) {
            super.resume(value);
        }
    }

    /**
     * The block's result, or the suspension marker when it is not there yet. A failed block
     * throws its exception.
     */
    public Object awaitResult() {
        // Winning this CAS means no result yet, so the later resume delivers it.
        if (this.decision.compareAndSet(UNDECIDED, SUSPENDED)) {
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        Object value = this.result;
        Throwable failure = Outcomes.exceptionOf(value);
        if (failure instanceof RuntimeException) {
            throw (RuntimeException) failure;
        }
        if (failure instanceof Error) {
            throw (Error) failure;
        }
        if (failure != null) {
            throw new RuntimeException(failure);
        }
        return value;
    }
}
