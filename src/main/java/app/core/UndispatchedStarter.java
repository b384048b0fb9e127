package app.core;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Runs a block on the calling thread and returns what it returns, or the suspension marker.
 */
public final class UndispatchedStarter {
    private UndispatchedStarter() {
    }

    /**
     * A block that throws fails the call with the same exception.
     */
    public static Object start(Resumable receiver, Resumable completion, CoroutineBlock block) {
        // Runs on the calling thread with no dispatch.
        Object result = block.invoke(receiver, completion);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        // A result that is not the suspension marker may carry a failure: runtime exceptions and
        // errors are rethrown as they are, checked ones wrapped in RuntimeException.
        Throwable failure = Outcomes.exceptionOf(result);
        if (failure instanceof RuntimeException) {
            throw (RuntimeException) failure;
        }
        if (failure instanceof Error) {
            throw (Error) failure;
        }
        if (failure != null) {
            throw new RuntimeException(failure);
        }
        return result;
    }
}
