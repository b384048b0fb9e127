package app.core;

import android.os.SystemClock;

/** The shared component TripParser hands out; kind 4 is the uptime clock of the upload scheduler. */
public final class SharedComponent implements TimeSource {
    public final byte kind;

    public SharedComponent(byte kind) {
        this.kind = kind;
    }

    @Override
    public long getTimestamp() {
        // Kind 4 uses time since boot, which wall-clock changes don't move; other kinds use
        // wall-clock milliseconds.
        return this.kind == 4 ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }
}
