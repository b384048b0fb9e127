package app.core;

/** Helpers for continuations that run undispatched. */
public final class ContinuationHelper {
    private ContinuationHelper() {
    }

    /**
     * When the continuation is a guard, it keeps the context and old thread state to restore on
     * resume and is returned; otherwise null.
     */
    public static ContinuationGuard createGuard(Resumable continuation, ElementContext context, Object oldState) {
        if (!(continuation instanceof ContinuationGuard)) {
            return null;
        }
        ContinuationGuard guard = (ContinuationGuard) continuation;
        // A guard without a pending holder cannot keep the state, so it is not returned.
        if (guard.pending == null) {
            return null;
        }
        // Replaces any snapshot stored before.
        guard.pending.set(new ContextSnapshot(context, oldState));
        return guard;
    }

    /**
     * The context of a new coroutine (or of a block run in another context): appended on top of
     * original. No element of these contexts needs copying on the way.
     */
    public static ElementContext combine(ElementContext original, ElementContext appended, boolean isNewCoroutine) {
        // isNewCoroutine is not read, so both cases join the contexts the same way.
        return original.plus(appended);
    }
}
