package app.core;

/** Reading results that may be failures. */
public final class Outcomes {
    private Outcomes() {
    }

    /** The exception of a failed result, or null for a plain value. */
    public static Throwable exceptionOf(Object result) {
        // A FailureResult whose exception is null also gives null.
        return result instanceof FailureResult ? ((FailureResult) result).exception : null;
    }
}
