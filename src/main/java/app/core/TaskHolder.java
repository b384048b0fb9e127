package app.core;

/**
 * Holds the task a job completes.
 */
public final class TaskHolder {
    public final OcrTask task;

    public TaskHolder(OcrTask task) {
        // This only holds the task; completing it is left to the job.
        this.task = task;
    }
}
