package app.core;

/** One step of an upload, run for its request. */
public final class UploadStep {
    public final UploadRequest request;

    /**
     * Keeps the same request object, so later changes to its runner show here.
     */
    public UploadStep(UploadRequest request) {
        this.request = request;
    }
}
