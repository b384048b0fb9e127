/*
 * Resumes a wrapped continuation with an encoded result while its context's thread elements are
 * installed, then restores them afterwards; a per-thread pending snapshot and clearIfSet decide
 * which step does the restoring.
 */
package app.core;

public final class ContinuationGuard extends ContinuationResumer {
    public ThreadLocal pending;

    /**
     * Returns whether a snapshot was pending and empties the slot, so two calls in a row give
     * true, then false.
     */
    public final boolean clearIfSet() {
        ThreadLocal threadLocal = this.pending;
        if (threadLocal.get() == null) {
            return false;
        }
        threadLocal.set(null);
        return true;
    }

    @Override
    public final void resume(Object obj) {
        ThreadLocal threadLocal = this.pending;
        ContextSnapshot snapshot = (ContextSnapshot) threadLocal.get();
        ContinuationGuard guard = null;
        // A snapshot left pending on this thread is restored and cleared first, so a later call
        // finds the slot empty.
        if (snapshot != null) {
            ThreadContextUtils.restoreThreadContext((ElementContext) snapshot.context, snapshot.state);
            threadLocal.set(null);
        }
        Object encodeResult = ResultEncoder.encodeResult(obj);
        Resumable continuation = this.resumeIntercepted;
        ElementContext context = continuation.getContext();
        Object updateThreadContext = ThreadContextUtils.updateThreadContext(context, null);
        // NO_THREAD_ELEMENTS means nothing was installed, so no guard is created and the context
        // is restored unconditionally below.
        if (updateThreadContext != ThreadContextUtils.NO_THREAD_ELEMENTS) {
            guard = ContinuationHelper.createGuard(continuation, context, updateThreadContext);
        }
        try {
            continuation.resumeWith(encodeResult);
        } catch (Throwable th) {
            // On failure the context is restored unless a guard exists whose slot was already
            // empty; the throwable is then rethrown unchanged.
            if (guard == null || guard.clearIfSet()) {
                ThreadContextUtils.restoreThreadContext(context, updateThreadContext);
            }
            throw th;
        }
        // With a guard, an empty pending slot makes resume return without restoring.
        if (guard != null && !guard.clearIfSet()) {
            return;
        }
        ThreadContextUtils.restoreThreadContext(context, updateThreadContext);
    }

    public ContinuationGuard(Resumable continuation, ElementContext elementContext) {
        super(continuation, elementContext);
    }
}
