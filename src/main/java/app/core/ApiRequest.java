package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Connection state of one Play services API: its clients, listeners and connection, and the
 * outcome of the last connection attempt.
 */
public final class ApiRequest {
    /**
     * Raw maps: key and value types are not checked here, so callers must agree on them.
     */
    public final Map clients = new HashMap();
    public final Map listeners = new HashMap();
    public ConnectionHandler connection;
    public DataEvent lastResult;

    /**
     * Records the outcome of a connection attempt.
     */
    public void dispatch(DataEvent result, Exception cause) {
        this.lastResult = result;
    }

    /**
     * Forgets the last outcome, so the next attempt starts afresh.
     */
    public void refresh() {
        // After refresh, lastResult stays null until the next dispatch.
        this.lastResult = null;
    }
}
