package app.core;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Carries connection outcomes of one API client to its request: key is the client, registry the
 * API's key in the host's request map.
 */
public final class ViewEventForwarder {
    /** The requests of every API, by key. */
    public static final class Host {
        /**
         * Concurrent map, so requests can be added and looked up from several threads.
         */
        public final Map requests = new ConcurrentHashMap();
    }

    public final ConnectionHandler key;
    public final Object registry;
    public final Host host;
    public boolean connected;
    public ConnectionOptions state;
    public Set subscribers;

    public ViewEventForwarder(Host host, ConnectionHandler key, Object registry) {
        this.host = host;
        this.key = key;
        this.registry = registry;
    }

    public void deliver(DataEvent result) {
        // Looked up by registry, not by the client key; with no request stored, the result is
        // dropped.
        ApiRequest request = (ApiRequest) this.host.requests.get(this.registry);
        if (request != null) {
            request.dispatch(result, null);
        }
    }
}
