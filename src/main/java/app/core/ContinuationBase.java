package app.core;

/** A job node run when its job is being cancelled. */
public abstract class ContinuationBase extends JobNodeBase {
    public abstract void onCancelled(Throwable cause);

    @Override
    public void onFailure(Throwable cause) {
        // Every failure goes to onCancelled, whatever its cause.
        onCancelled(cause);
    }
}
