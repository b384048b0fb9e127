package app.core;

/** Supplies a value on demand. */
public interface Provider {
    /**
     * A call may build a new value or return a stored one; callers should assume neither.
     */
    Object get();
}
