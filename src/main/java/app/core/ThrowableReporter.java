package app.core;

/**
 * The coroutine of a launch: it keeps no result, and a failure goes to the coroutine exception
 * handlers.
 */
public final class ThrowableReporter implements Resumable {
    public final ElementContext context;
    public final boolean active;

    public ThrowableReporter(ElementContext context, boolean active) {
        this.context = context;
        this.active = active;
    }

    @Override
    public ElementContext getContext() {
        return this.context;
    }

    @Override
    public void resumeWith(Object result) {
        // A successful result is dropped. Only a failure, as Outcomes.exceptionOf reports it,
        // reaches this context's handlers.
        Throwable failure = Outcomes.exceptionOf(result);
        if (failure != null) {
            CoroutineExceptionHandlers.handleCoroutineException(this.context, failure);
        }
    }
}
