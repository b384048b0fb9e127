package app.core;

/** Failure reports of the internal checks. */
public final class EventLogger {
    private EventLogger() {
    }

    /**
     * fail and illegalState never return; both always throw IllegalStateException.
     */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    /** The reports below only log; the caller decides whether to go on. */
    public static void reportNull(String message) {
        // Logged at error level under the tag "EventLogger", then control returns to the caller.
        android.util.Log.e("EventLogger", message);
    }

    public static void log(String message) {
        android.util.Log.e("EventLogger", message);
    }

    public static void error(String message) {
        android.util.Log.e("EventLogger", message);
    }

    public static void logMessage(String message) {
        android.util.Log.e("EventLogger", message);
    }
}
