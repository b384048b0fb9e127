package app.core;

/**
 * Takes a finished log event for delivery.
 */
public interface Transport {
    /**
     * Receives a finished event; nothing is returned to report whether it was delivered.
     */
    void dispatch(ConfigResult result);
}
