package app.core;

/** Runs a block in a new scope and hands its result to the caller's continuation. */
public class ContinuationResumer implements ContinuationCallback {
    public final Resumable resumeIntercepted;
    public final ElementContext context;

    public ContinuationResumer(Resumable continuation, ElementContext context) {
        this.resumeIntercepted = continuation;
        this.context = context;
    }

    /**
     * Reports the new scope's context, not the caller's.
     */
    @Override
    public ElementContext getContext() {
        return this.context;
    }

    @Override
    public void resumeWith(Object result) {
        resume(result);
    }

    /** Passes the result on to the caller's continuation. */
    public void resume(Object result) {
        // Runs the caller's continuation directly on this thread; failure results pass through
        // unchanged as well.
        this.resumeIntercepted.resumeWith(result);
    }
}
