package app.core;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.CreationContext;
import com.google.android.datatransport.runtime.time.Clock;

/**
 * What a backend factory gets to build one backend: context, the two clocks and the backend name.
 */
public final class CreationParams extends CreationContext {
    public final Context context;
    public final TimeSource wallClock;
    public final TimeSource monotonicClock;
    public final String backendName;

    /**
     * No null checks are made; the getters return exactly what was passed in.
     */
    public CreationParams(Context context, TimeSource wallClock, TimeSource monotonicClock, String backendName) {
        this.context = context;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
        this.backendName = backendName;
    }

    @Override
    public Context getApplicationContext() {
        return this.context;
    }

    @Override
    public Clock getWallClock() {
        // Each call builds a new Clock that reads the TimeSource live; no time is captured here.
        return this.wallClock::getTimestamp;
    }

    @Override
    public Clock getMonotonicClock() {
        return this.monotonicClock::getTimestamp;
    }

    @Override
    public String getBackendName() {
        return this.backendName;
    }
}
