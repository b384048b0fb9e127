package app.core;

/**
 * Holds the event store a section reads from.
 */
public final class StoreHolder {
    public final Object wrapper;

    public StoreHolder(Object wrapper) {
        // The store is kept untyped, and callers cast it to the store they expect.
        this.wrapper = wrapper;
    }
}
