package app.core;

/**
 * Names the backend an event goes to, with its optional extras and its priority.
 */
public final class TransportContextImpl extends TransportContextBase {
    public final String backendName;
    public final byte[] extras;
    public final Priority priority;

    /**
     * extras may be null. The array is stored as given, so later changes to it show here.
     */
    public TransportContextImpl(String backendName, byte[] extras, Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }
}
