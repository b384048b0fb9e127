package app.core;

/**
 * Holds one provided instance.
 */
public final class InstanceHolder {
    public final Object instance;

    public InstanceHolder(Object instance) {
        // Held by reference; a null instance is accepted.
        this.instance = instance;
    }
}
