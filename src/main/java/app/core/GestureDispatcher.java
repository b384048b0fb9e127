package app.core;

/** A dispatcher object picked by kind. */
public final class GestureDispatcher implements MarkerInterface {
    /** Kind 1 is the key of the job element in a coroutine context. */
    public static final GestureDispatcher modeOne = new GestureDispatcher((byte) 1);
    /** The dispatcher shared by the ML Kit modules, made by the first one. */
    public static GestureDispatcher sharedInstance;
    /**
     * No equals override, so two dispatchers with the same kind are still distinct objects.
     */
    public final byte kind;

    public GestureDispatcher(byte kind) {
        this.kind = kind;
    }
}
