package app.core;

/**
 * The writing side of an OcrTask.
 */
public final class CompletionSource {
    /**
     * Made with the source; callers read this task and only this side completes it.
     */
    public final OcrTask task = new OcrTask();

    public void setException(Exception e) {
        this.task.setException(e);
    }
}
