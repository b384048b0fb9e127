package app.core;

import java.io.Serializable;

/** A failed result: the value a continuation is resumed with when the call threw. */
public final class FailureResult implements Serializable {
    public final Throwable exception;

    public FailureResult(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof FailureResult && Checks.areEqual(this.exception, ((FailureResult) other).exception);
    }

    @Override
    public final int hashCode() {
        // Throws on a null exception, so construct it with a non-null throwable.
        return this.exception.hashCode();
    }

    @Override
    public final String toString() {
        // Gives for example "Failure(java.io.IOException: timeout)".
        return "Failure(" + this.exception + ')';
    }
}
