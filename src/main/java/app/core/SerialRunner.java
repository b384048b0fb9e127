package app.core;

/** Runs the steps it is given one after another. */
public interface SerialRunner {
    /**
     * Steps run in the order they are enqueued.
     */
    void enqueue(UploadStep step);
}
