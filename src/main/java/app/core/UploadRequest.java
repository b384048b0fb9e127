package app.core;

/** A pending upload and the runner that carries it out. */
public final class UploadRequest {
    /**
     * Set after construction; untyped, so users cast it to the runner they expect.
     */
    public Object runner;
}
