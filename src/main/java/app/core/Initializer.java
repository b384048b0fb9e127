package app.core;

import android.content.Context;
import android.util.Log;

/**
 * Requests of optional Play services modules. Module downloads are not available to this app, so
 * a request is only logged.
 */
public final class Initializer {
    private Initializer() {
    }

    /**
     * Requests nothing: context and urgent are not read, and only the module name is logged.
     */
    public static void requestModule(Context context, String module, boolean urgent) {
        Log.d("Initializer", "Optional module not requested: " + module);
    }
}
