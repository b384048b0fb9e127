/*
 * Concrete BinderProxy that only forwards its binder, interface token and kind to the base
 * constructor.
 */
package app.core;

import android.os.IBinder;

public final class BinderProxyImpl extends BinderProxy {
    public BinderProxyImpl(IBinder iBinder, String str, byte b) {
        super(iBinder, str, b);
    }
}
