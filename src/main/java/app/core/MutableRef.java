package app.core;

/** A mutable holder for one value that a callback or a nested block can set (Kotlin's Ref.ObjectRef). */
public final class MutableRef {
    /**
     * Starts out null, so readers must handle null until something sets it.
     */
    public Object value;
}
