package app.core;

/** Runs blocks on some thread or pool; it is the context element under InterceptorKey. */
public abstract class BaseDispatcher extends KeyedElement {
    public BaseDispatcher() {
        super(InterceptorKey.INSTANCE);
    }

    public abstract void dispatch(ElementContext context, Runnable block);

    /** Like dispatch, for a block that gives way to others; the same by default. */
    public void dispatchYield(ElementContext context, Runnable block) {
        dispatch(context, block);
    }

    /** Whether blocks must be handed to dispatch instead of running in place; always by default. */
    public boolean isDispatchNeeded(ElementContext context) {
        // A subclass that can run a block in place returns false.
        return true;
    }

    /** A view of this dispatcher that runs at most parallelism blocks at once. */
    public BaseDispatcher limitedParallelism(int parallelism) {
        // parallelism must be positive, or the check throws.
        ParallelismChecks.requirePositive(parallelism);
        // Every call returns a new LimitedDispatcher over this one.
        return new LimitedDispatcher(this, parallelism);
    }

    @Override
    public String toString() {
        // The identity hash keeps the text independent of any overridden hashCode.
        return getClass().getSimpleName() + '@' + ReflectionHelper.identityHash(this);
    }
}
