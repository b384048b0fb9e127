/*
 * Marker interface extending IInterface; it adds no members, so implementers still provide
 * asBinder.
 */
package app.core;

import android.os.IInterface;

public interface RemoteResultInterface extends IInterface {
}
