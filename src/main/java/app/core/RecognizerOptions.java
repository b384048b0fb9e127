package app.core;

/** The text recognizer options in use: the default (Latin script) recognizer. */
public final class RecognizerOptions {
    /**
     * One shared instance, so every request with the default options passes the same object.
     */
    public static final TextRecognizerOptions DEFAULT = new TextRecognizerOptions("play-services-mlkit-text-recognition");

    private RecognizerOptions() {
    }
}
