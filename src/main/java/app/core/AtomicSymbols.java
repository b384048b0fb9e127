package app.core;

/** Shared markers of the atomic operations. */
public final class AtomicSymbols {
    /** Held by an operation until its outcome is decided. */
    public static final Sentinel NO_DECISION = new Sentinel("NO_DECISION", (byte) 6);

    /**
     * Holds only constants and cannot be instantiated.
     */
    private AtomicSymbols() {
    }
}
