package app.core;

import android.util.Log;

/** Debug log calls under the name the parser uses. */
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
