package app.core;

/**
 * Failure of a recognition task.
 */
public class TaskException extends Exception {
    public TaskException(String message, Exception cause) {
        // The cause is kept, so getCause returns the original failure.
        super(message, cause);
    }
}
