/*
 * Wraps a remote IBinder so callers can build request parcels stamped with an interface token and
 * send them as synchronous transactions. A caller gets a parcel from newRequestParcel, writes its
 * arguments, then passes it with a transaction code to one of the transact methods. Each of those
 * recycles the request parcel, and the ones that return a reply hand that parcel to the caller,
 * who must recycle it. Every call passes flag 0 and runs readException on the reply, so an
 * exception written by the remote side is rethrown here.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderProxy implements IInterface {
    /**
     * Selects a branch in asBinder and newRequestParcel; in the shown code every branch behaves
     * the same.
     */
    public final byte kind;
    public final IBinder remote;
    /**
     * Written at the head of every request parcel that newRequestParcel builds.
     */
    public final String interfaceToken;

    public BinderProxy(IBinder iBinder, String str, byte b) {
        this.kind = b;
        this.remote = iBinder;
        this.interfaceToken = str;
    }

    /**
     * Discards the reply; catching Throwable and passing it to rethrow lets a checked
     * RemoteException escape although this method declares none.
     */
    public void transact(Parcel parcel, int i) {
        try {
            Parcel obtain = Parcel.obtain();
            try {
                this.remote.transact(i, parcel, obtain, 0);
                obtain.readException();
            } finally {
                // Both parcels are recycled here, so the caller must not touch the request after
                // this returns or throws.
                parcel.recycle();
                obtain.recycle();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        switch (this.kind) {
            case 0:
                return this.remote;
            case 1:
                return this.remote;
            default:
                return this.remote;
        }
    }

    /**
     * The returned reply is positioned just past the exception header, and the caller must recycle
     * it; on a RuntimeException, including one from readException, it is recycled before the
     * exception propagates.
     */
    public Parcel transactForReply(Parcel parcel, int i) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Any kind yields a fresh pooled parcel that already holds the token, so callers append only
     * the arguments.
     */
    public Parcel newRequestParcel() {
        switch (this.kind) {
            case 1:
                Parcel obtain = Parcel.obtain();
                obtain.writeInterfaceToken(this.interfaceToken);
                return obtain;
            default:
                Parcel obtain2 = Parcel.obtain();
                obtain2.writeInterfaceToken(this.interfaceToken);
                return obtain2;
        }
    }

    public Parcel transactRethrowing(Parcel parcel, int i) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Declares RemoteException instead of tunnelling it and returns nothing, yet with flag 0 it
     * still waits for the reply before recycling both parcels.
     */
    public void transactOneWay(Parcel parcel, int i) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(i, parcel, obtain, 0);
            obtain.readException();
        } finally {
            parcel.recycle();
            obtain.recycle();
        }
    }

    /**
     * The type variable is inferred as RuntimeException at the call site and the cast is
     * unchecked, so the original throwable is thrown unchanged; the return type only lets callers
     * write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
