package app.core;

/**
 * Told when a task completes, whatever the outcome.
 */
public interface TaskListener {
    /**
     * This is called on success and on failure alike, so the listener must check the task to tell
     * which.
     */
    void onComplete(OcrTask task);
}
