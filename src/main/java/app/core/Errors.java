package app.core;

/**
 * Failure helpers.
 */
public final class Errors {
    private Errors() {
    }

    /**
     * Never returns normally; it always throws IllegalStateException.
     */
    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
