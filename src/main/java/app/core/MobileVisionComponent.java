package app.core;

/** A component picked by kind; textInstance (kind 0) is the key of the uncaught-exception handler element. */
public final class MobileVisionComponent implements MarkerInterface {
    /**
     * A single shared instance, so callers can compare it by reference.
     */
    public static final MobileVisionComponent textInstance = new MobileVisionComponent((byte) 0);

    public final byte kind;

    public MobileVisionComponent(byte kind) {
        this.kind = kind;
    }
}
