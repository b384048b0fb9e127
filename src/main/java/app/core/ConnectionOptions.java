/*
 * A binder interface type that adds no members beyond those of IInterface.
 */
package app.core;

import android.os.IInterface;

public interface ConnectionOptions extends IInterface {
}
