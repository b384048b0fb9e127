/*
 * BinderProxy subclass that only forwards its binder, descriptor and byte to the base constructor.
 */
package app.core;

import android.os.IBinder;

public final class TextRecognizerProxy extends BinderProxy {
    public TextRecognizerProxy(IBinder iBinder, String str, byte b) {
        super(iBinder, str, b);
    }
}
