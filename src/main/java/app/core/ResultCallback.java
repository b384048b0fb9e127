package app.core;

/**
 * Callback interface with a single method that receives a Holder.
 */
public interface ResultCallback {
    void onEvent(Holder holder);
}
