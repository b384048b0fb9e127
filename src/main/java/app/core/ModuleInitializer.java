/*
 * Runs startup work when constructed: it hands the context to ContextHolder, creates the shared
 * GestureDispatcher if absent, submits two tasks to Sentinel, and requests a module when moduleMap
 * has an entry for this instance's name.
 */
package app.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Objects;

public final class ModuleInitializer {
    public static final ReadOnlyMap moduleMap = ReadOnlyMap.create(1, new Object[]{"optional-module-barcode", "com.google.android.gms.vision.barcode"}, null);
    public final String name;

    public ModuleInitializer(Context context, Options options) {
        new HashMap<>();
        new HashMap<>();
        context.getPackageName();
        ContextHolder.init(context);
        // Locking on the class makes the null check and creation one step, so two constructors
        // racing here cannot both create a dispatcher.
        synchronized (GestureDispatcher.class) {
            if (GestureDispatcher.sharedInstance == null) {
                GestureDispatcher.sharedInstance = new GestureDispatcher((byte) 0);
            }
        }
        // name is set before this is handed to the first submitted task.
        this.name = "common";
        Sentinel.getInstance();
        Sentinel.submit(new CallableAdapter(this, (byte) 1));
        Sentinel.getInstance();
        // A null options throws only after the first task has already been submitted.
        Objects.requireNonNull(options);
        Sentinel.submit(new OptionsAction(options, (byte) 1));
        ReadOnlyMap map = moduleMap;
        if (map.containsKey("common")) {
            Initializer.requestModule(context, (String) map.get("common"), false);
        }
    }
}
