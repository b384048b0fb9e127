package app.core;

/** Receives the outcome of a Distance Matrix request (RemoteApiTask kind 1). */
public interface Listener {
    void onSuccess(MapsRouteResult result);

    /**
     * error carries the failure text. Callers search it for fatal markers.
     */
    void onFailure(String error);
}
