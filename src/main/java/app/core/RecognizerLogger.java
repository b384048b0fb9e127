package app.core;

/**
 * The logger of one recognizer client, by its logging name.
 */
public final class RecognizerLogger {
    public final String name;

    public RecognizerLogger(String name) {
        this.name = name;
    }

    /**
     * Makes a new logger on every call; nothing is cached by name.
     */
    public static RecognizerLogger create(String name) {
        return new RecognizerLogger(name);
    }
}
