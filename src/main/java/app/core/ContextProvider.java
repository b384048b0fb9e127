package app.core;

import android.content.Context;

import java.util.HashMap;

/**
 * The library context: the application context kept in ContextHolder, and the components
 * registered for the library code, each found by its class.
 */
public final class ContextProvider {
    private static final ContextProvider INSTANCE = new ContextProvider();

    /**
     * Guarded by this instance's lock in both register and get.
     */
    private final HashMap components = new HashMap();

    private ContextProvider() {
    }

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        // Set only by ContextHolder.init; calling this before init throws.
        Context context = ContextHolder.context;
        if (context == null) {
            throw new IllegalStateException("The library context has not been initialized");
        }
        return context;
    }

    /**
     * A later registration for the same class replaces the earlier component.
     */
    public synchronized void register(Class type, Object component) {
        this.components.put(type, component);
    }

    /** The component registered for type, or null. */
    public synchronized Object get(Class type) {
        return this.components.get(type);
    }
}
