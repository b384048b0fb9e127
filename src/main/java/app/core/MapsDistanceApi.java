package app.core;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs Distance Matrix requests one after another off the main thread. */
public final class MapsDistanceApi {
    /**
     * A single thread, so requests run one at a time in the order they were queued.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private MapsDistanceApi() {
    }

    public static void requestDistance(Context context, String origin, String destination, String apiKey, Listener listener) {
        executor.execute(new RemoteApiTask(context, origin, destination, apiKey, listener));
    }
}
