package app.core;

import java.util.logging.Logger;

/**
 * Entry point that hands events to their backend.
 */
public final class TransportRuntime {
    public static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());
    public final BackendRegistry backendRegistry;
    public final CriticalSectionGuard guard;

    /**
     * Both collaborators are stored as given; nothing is sent from the constructor.
     */
    public TransportRuntime(BackendRegistry backendRegistry, CriticalSectionGuard guard) {
        this.backendRegistry = backendRegistry;
        this.guard = guard;
    }
}
