package app.core;

/** Throws the failures of a configuration check. */
public final class Failures {
    private Failures() {
    }

    /**
     * Both helpers always throw; neither returns normally.
     */
    public static void invalidState(String message) {
        throw new IllegalStateException(message);
    }

    public static void nullValue(String message) {
        throw new NullPointerException(message);
    }
}
