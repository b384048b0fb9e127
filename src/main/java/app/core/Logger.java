package app.core;

import android.util.Log;

/** Log calls under the names the callers use. */
public final class Logger {
    private Logger() {
    }

    /**
     * Passes tag and message straight to android.util.Log, unchanged.
     */
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
