package app.core;

import android.content.ServiceConnection;

/** A service connection bound and unbound through TripParser.bind/unbind. */
public interface TrackedConnection extends ServiceConnection {
}
