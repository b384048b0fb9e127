package app.core;

/** Creating and intercepting coroutine continuations. */
public final class CoroutineIntrinsics {
    private CoroutineIntrinsics() {
    }

    /**
     * A continuation that, when resumed, runs block with receiver and completion and passes what
     * it returns to completion, unless the block suspended (it then resumes completion itself).
     */
    public static Continuation createUnintercepted(Resumable receiver, Resumable completion, CoroutineBlock block) {
        return new Continuation() {
            @Override
            public ElementContext getContext() {
                return completion.getContext();
            }

            @Override
            public void resumeWith(Object result) {
                Throwable failure = Outcomes.exceptionOf(result);
                // A failed start result goes straight to completion, and the block never runs.
                if (failure != null) {
                    completion.resumeWith(result);
                    return;
                }
                Object outcome;
                try {
                    // The block gets completion as its continuation, so a block that suspends
                    // resumes it later itself.
                    outcome = block.invoke(receiver, completion);
                } catch (Throwable thrown) {
                    // Anything thrown, errors included, becomes a failure result instead of
                    // escaping resumeWith.
                    completion.resumeWith(new FailureResult(thrown));
                    return;
                }
                // The suspension marker is not a value, so completion is left for the block to
                // resume.
                if (outcome != kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    completion.resumeWith(outcome);
                }
            }
        };
    }

    /** The continuation as its dispatcher would run it; no interceptor is installed here. */
    public static Continuation intercepted(Continuation continuation) {
        return continuation;
    }
}
