package app.core;

/**
 * Told when a task fails.
 */
public interface ResultListener {
    /**
     * Gets the exception the task failed with.
     */
    void onFailure(Exception e);
}
