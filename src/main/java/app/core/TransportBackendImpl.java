package app.core;

/**
 * A backend that decorates each event before it is stored; this one adds nothing.
 */
public class TransportBackendImpl implements com.google.android.datatransport.runtime.backends.TransportBackend {
    /**
     * Plain overload next to the interface method below; both return the event unchanged.
     */
    public EventInternal decorate(EventInternal event) {
        return event;
    }

    @Override
    public com.google.android.datatransport.runtime.EventInternal decorate(com.google.android.datatransport.runtime.EventInternal event) {
        return event;
    }

    @Override
    public com.google.android.datatransport.runtime.backends.BackendResponse send(com.google.android.datatransport.runtime.backends.BackendRequest request) {
        // Every send reports a fatal error, so this backend never delivers an event.
        return com.google.android.datatransport.runtime.backends.BackendResponse.fatalError();
    }
}
