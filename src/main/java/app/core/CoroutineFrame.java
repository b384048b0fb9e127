package app.core;

/** Attached as a suppressed exception to name the context a coroutine failed in; it has no stack trace. */
public final class CoroutineFrame extends RuntimeException {
    public final transient ElementContext context;

    public CoroutineFrame(ElementContext context) {
        this.context = context;
    }

    @Override
    public final String getLocalizedMessage() {
        return String.valueOf(this.context);
    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        // No frames are captured, so creating one is cheap and it adds nothing to a printed trace.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
