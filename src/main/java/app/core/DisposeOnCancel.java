package app.core;

/**
 * Links a child task to its parent so that cancellation flows in both directions.
 */
public final class DisposeOnCancel extends ContinuationBase implements ChildCancelHandle {
    public final ChildTask job;

    public DisposeOnCancel(ChildTask job) {
        this.job = job;
    }

    @Override
    public final boolean tryHandle(Throwable th) {
        return getJob().childCancelled(th);
    }

    @Override
    public final Object invoke(Object obj) {
        // obj must be a Throwable, or this cast throws ClassCastException.
        onCancelled((Throwable) obj);
        return UnitObject.INSTANCE;
    }

    @Override
    public final void onCancelled(Throwable th) {
        this.job.parentCancelled(getJob());
    }
}
