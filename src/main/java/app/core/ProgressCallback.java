package app.core;

/** Told how far a sequential OCR pass has come: done of total images. */
public interface ProgressCallback {
    /**
     * Gets counts, not a fraction; any percentage is for the receiver to compute.
     */
    void onProgress(int done, int total);
}
