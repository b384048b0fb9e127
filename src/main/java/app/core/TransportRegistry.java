package app.core;

import android.content.Context;

/**
 * Process-wide registry that makes transport factories once it knows the application context.
 */
public final class TransportRegistry {
    private static volatile TransportRegistry instance;
    public final Context context;

    private TransportRegistry(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        // Double-checked locking: the volatile field makes the finished instance visible to other
        // threads. Later calls, even with another context, are ignored.
        if (instance == null) {
            synchronized (TransportRegistry.class) {
                if (instance == null) {
                    // Keeps the application context, so an activity passed in is not held.
                    instance = new TransportRegistry(context.getApplicationContext());
                }
            }
        }
    }

    public static TransportRegistry getInstance() {
        TransportRegistry registry = instance;
        if (registry == null) {
            // initialize must have run first.
            throw new IllegalStateException("Not initialized!");
        }
        return registry;
    }

    /**
     * A factory of transports to the destination, for this registry's context.
     */
    public KeyBuilder newFactory(Destination destination) {
        return new KeyBuilder(destination, this.context, null, (byte) 7);
    }
}
