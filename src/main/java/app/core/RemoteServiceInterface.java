package app.core;

import android.os.IInterface;

/**
 * A remote Play services interface.
 */
public interface RemoteServiceInterface extends IInterface {
}
