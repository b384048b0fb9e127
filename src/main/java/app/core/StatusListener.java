package app.core;

/**
 * Holds the recognizer task whose samples are being summarized.
 */
public final class StatusListener {
    public final Object result;

    public StatusListener(Object result) {
        // The task is stored untyped, and readers cast it themselves.
        this.result = result;
    }
}
