package app.core;

/** Turns a continuation result into a job state. */
public final class ResultEncoder {
    private ResultEncoder() {
    }

    /** A failed result becomes an unhandled exceptional completion; any other value stays as it is. */
    public static Object encodeResult(Object result) {
        // Only a FailureResult is wrapped. A Throwable passed as a plain value stays as it is.
        if (result instanceof FailureResult) {
            return new HandledCompletion(false, ((FailureResult) result).exception);
        }
        return result;
    }
}
