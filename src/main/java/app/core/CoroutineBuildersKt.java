/*
 * Starts coroutine blocks. launchCoroutine builds a context from the scope and the requested
 * context, adds the default dispatcher when no interceptor is present, and wraps it in a
 * ThrowableReporter that serves as both the block's receiver and its completion. It then starts
 * the block by a strategy chosen from a fixed mode and returns the reporter. withContextChecked
 * runs a block under the caller's context extended by one element. It starts the block directly
 * when the context is unchanged, undispatched under a ContinuationGuard when the interceptor is
 * the same, and otherwise dispatched through SuspendOnce.
 */
package app.core;

public abstract class CoroutineBuildersKt {

    /**
     * Bit 0 of flags selects the empty context instead of startContext, so flags 1 or 3 ignore
     * startContext while 0 or 2 keep it.
     */
    public static ThrowableReporter launchCoroutine(LifecycleCoroutineScope scope, StartContext startContext, CoroutineBlock block, int flags) {
        ElementContext requested;
        if ((flags & 1) == 0) {
            requested = startContext;
        } else {
            requested = EmptyContext.INSTANCE;
        }

        // The scope context is merged with the requested one. DEFAULT_DISPATCHER is appended when the
        // result has no element under the interceptor key and is not DEFAULT_DISPATCHER itself.
        ElementContext combined = ContinuationHelper.combine(scope.getCoroutineContext(), requested, true);
        DefaultDispatcher defaultDispatcher = ServiceDefaults.DEFAULT_DISPATCHER;
        ElementContext context = combined;
        // When the combined context already is DEFAULT_DISPATCHER, nothing is appended, so the
        // dispatcher is not added to itself.
        if (combined != defaultDispatcher) {
            context = combined;
            if (combined.get(InterceptorKey.INSTANCE) == null) {
                context = combined.plus(defaultDispatcher);
            }
        }

        ThrowableReporter reporter = new ThrowableReporter(context, true);
        byte mode = 1;

        // The strategy comes from decrementNonZero applied to the mode. Case 1 starts nothing, and
        // a result outside 0 to 3 throws PreconditionException.
        switch(CommonHelpers.decrementNonZero(mode)) {
            case 0:
                CoroutineStarter.start(block, reporter, reporter);
                break;
            case 1:
                break;
            case 2:
                // The coroutine is created without interception, wrapped with its context's
                // interceptor, then resumed with the unit value to begin running.
                CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createUnintercepted(reporter, reporter, block)).resumeWith(UnitObject.INSTANCE);
                break;
            case 3: {
                Object result;
                try {
                    // Runs the block on the current thread with the reporter's thread context
                    // installed; finally restores the previous state even if the block throws.
                    ElementContext reporterContext = reporter.context;
                    Object previous = ThreadContextUtils.updateThreadContext(reporterContext, null);
                    try {
                        FunctionCastChecks.checkFunction2(block);
                        result = block.invoke(reporter, reporter);
                    } finally {
                        ThreadContextUtils.restoreThreadContext(reporterContext, previous);
                    }
                } catch (Throwable e) {
                    reporter.resumeWith(new FailureResult(e));
                    return reporter;
                }

                // A suspended block completes the reporter later on its own, so only an immediate
                // result is delivered here.
                if (result != kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    reporter.resumeWith(result);
                }
                break;
            }
            default:
                throw new PreconditionException();
        }

        return reporter;
    }

    public static final Object withContextChecked(ElementContext element, CoroutineBlock block, ContinuationCallback continuation) {
        ElementContext callerContext = continuation.getContext();
        ElementContext context;
        // The fold with copyableCheck chooses the merge: false means a plain plus, true means the
        // copying combine.
        if (!element.fold(Boolean.FALSE, ContextFolds.copyableCheck)) {
            context = callerContext.plus(element);
        } else {
            context = ContinuationHelper.combine(callerContext, element, false);
        }

        // A job in the merged context that is no longer active aborts the call by throwing its
        // cancellation cause before the block starts.
        JobHandle job = (JobHandle)context.get(GestureDispatcher.modeOne);
        if (job != null && !job.isActive()) {
            throw ((CancellableTask)job).cancellationCause();
        } else if (context == callerContext) {
            ContinuationResumer resumer = new ContinuationResumer(continuation, context);
            return UndispatchedStarter.start(resumer, resumer, block);
        } else {
            InterceptorKey interceptorKey = InterceptorKey.INSTANCE;
            // The merged context keeps the caller's dispatcher, so the block runs
            // undispatched. GlobalContextElement is added to the guard's context if absent.
            if (Checks.areEqual(context.get(interceptorKey), callerContext.get(interceptorKey))) {
                GlobalContextElement marker = GlobalContextElement.INSTANCE;
                ContinuationGuard guard = context.get(marker) == null ? new ContinuationGuard(continuation, context.plus(marker)) : new ContinuationGuard(continuation, context);
                // The guard's pending slot gets its own ThreadLocal, which is filled below only in
                // the non-dispatcher case.
                ThreadLocal threadState = new ThreadLocal();
                guard.pending = threadState;
                // Thread context state is captured into the guard's thread-local only when the
                // caller's element under that key is not a dispatcher.
                if (!(continuation.getContext().get(interceptorKey) instanceof BaseDispatcher)) {
                    // Updating and immediately restoring yields the state value without leaving
                    // the thread changed; the context and state are then stored as a
                    // ContextSnapshot.
                    Object state = ThreadContextUtils.updateThreadContext(context, null);
                    ThreadContextUtils.restoreThreadContext(context, state);
                    threadState.set(new ContextSnapshot(context, state));
                }

                // The block runs with the merged context installed on this thread, and finally
                // restores the previous state even on a throw.
                Object previous = ThreadContextUtils.updateThreadContext(context, null);

                Object result;
                try {
                    result = UndispatchedStarter.start(guard, guard, block);
                } finally {
                    ThreadContextUtils.restoreThreadContext(context, previous);
                }

                return result;
            } else {
                // A different interceptor means the block must be dispatched. SuspendOnce starts
                // it through CoroutineStarter, and the method returns whatever awaitResult yields.
                SuspendOnce suspendOnce = new SuspendOnce(continuation, context);
                CoroutineStarter.start(block, suspendOnce, suspendOnce);
                return suspendOnce.awaitResult();
            }
       }
    }
}
