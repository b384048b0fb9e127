/*
 * Interface extending Android's IInterface that adds no methods.
 */
package app.core;

import android.os.IInterface;

public interface RemoteInterface extends IInterface {}
