package app.core;

import android.content.Context;

/**
 * Options of the ML Kit components: the application context they run in.
 */
public final class Options {
    public final Context context;

    public Options(Context context) {
        // The context is held for this object's whole life.
        this.context = context;
    }
}
