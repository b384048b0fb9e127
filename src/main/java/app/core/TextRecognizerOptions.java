package app.core;

/**
 * Options of a text recognizer client; the logging name identifies it in log events.
 */
public final class TextRecognizerOptions {
    public final String loggingName;

    /**
     * The name is stored as given; a null is kept and returned unchanged.
     */
    public TextRecognizerOptions(String loggingName) {
        this.loggingName = loggingName;
    }

    public String getLoggingName() {
        return this.loggingName;
    }
}
