package app.core;

/**
 * Removes a registration once its task is done.
 */
public interface Unregistrar {
    /**
     * Called with the finished task whose registration should be removed.
     */
    void unregister(OcrTask task);
}
