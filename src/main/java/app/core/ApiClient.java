package app.core;

import android.content.Context;

/**
 * Client of the Play services telemetry API, keyed by the logging name it reports under.
 */
public final class ApiClient {
    public static final Spec API_OPTIONS = new Spec();
    public final Context context;
    public final Spec api;
    public final TelemetryLoggingOptions key;
    public final TimeSource clock;

    /**
     * The references are stored as given, with no null checks.
     */
    public ApiClient(Context context, Spec api, TelemetryLoggingOptions key, TimeSource clock) {
        this.context = context;
        this.api = api;
        this.key = key;
        this.clock = clock;
    }
}
