/*
 * Client side of a binder interface that sends an image handle and a ParcelableText in one
 * transaction and returns a proxy for the recognizer binder it gets back.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class TextRecognizerClient extends BinderProxy implements RemoteResultInterface {
    public TextRecognizerClient(IBinder iBinder, String str, byte b) {
        super(iBinder, str, b);
    }

    public final TextRecognizerProxy recognizeText(ImageHandle imageHandle, ParcelableText parcelableText) throws RemoteException {
        Parcel newRequestParcel = newRequestParcel();
        int i = Constants.value;
        newRequestParcel.writeStrongBinder(imageHandle);
        // The 1 written before the parcelable marks it as present, following the usual binder
        // convention for non-null parcelable arguments.
        newRequestParcel.writeInt(1);
        parcelableText.writeToParcel(newRequestParcel, 0);
        // Sends transaction code 1; the reply parcel is recycled only after the returned binder
        // has been read from it.
        Parcel transactRethrowing = transactRethrowing(newRequestParcel, 1);
        IBinder readStrongBinder = transactRethrowing.readStrongBinder();
        TextRecognizerProxy textRecognizerProxy = null;
        if (readStrongBinder != null) {
            // A local binder that is already a TextRecognizerProxy is used directly, any other
            // binder gets a new proxy, and a null binder makes the method return null.
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.vision.text.internal.client.INativeTextRecognizer");
            textRecognizerProxy = queryLocalInterface instanceof TextRecognizerProxy ? (TextRecognizerProxy) queryLocalInterface : new TextRecognizerProxy(readStrongBinder, "com.google.android.gms.vision.text.internal.client.INativeTextRecognizer", (byte) 2);
        }
        transactRethrowing.recycle();
        return textRecognizerProxy;
    }
}
