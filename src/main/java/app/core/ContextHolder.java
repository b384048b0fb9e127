package app.core;

import android.content.Context;

/**
 * Keeps the application context for the library code that needs one later.
 */
public final class ContextHolder {
    public static Context context;

    private ContextHolder() {
    }

    public static synchronized void init(Context ctx) {
        // Only the first call stores a context; later calls change nothing.
        if (context == null) {
            Context app = ctx.getApplicationContext();
            // Falls back to ctx itself.
            context = app != null ? app : ctx;
        }
    }
}
