package app.core;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Everything an upload run needs, gathered by TransportEventBuilder.get.
 */
public final class UploaderComponents {
    /**
     * Fields are assigned one by one; any left unset stays null.
     */
    public Context context;
    public BackendRegistry backends;
    public EventStore eventStorage;
    public KeyBuilder keyBuilder;
    public Executor executor;
    public TaskRunner taskRunner;
    public MobileVisionComponent component;
}
