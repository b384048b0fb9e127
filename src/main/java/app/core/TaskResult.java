package app.core;

/** Outcome of a background job: its value, or the error it failed with (Kotlin's Result). */
public final class TaskResult {
    public final Object value;
    public final Throwable error;

    public TaskResult(Object value, Throwable error) {
        this.value = value;
        this.error = error;
    }

    public final boolean isSuccess() {
        // Success means only that error is null; the value may still be null.
        return this.error == null;
    }
}
