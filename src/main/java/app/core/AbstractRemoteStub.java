/*
 * A Binder endpoint whose kind byte picks how incoming transactions are handled. onTransact sends
 * system codes to Binder's own handling and checks the interface token on all others. After that,
 * kind 0 goes to dispatchTransaction, kind 1 goes to handleTransactionFallback, and any other kind
 * goes straight to Binder. dispatchTransaction reads each known code's parcelables in order, and
 * for code 8 only it posts work to the SignInCoordinator's handler.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class AbstractRemoteStub extends Binder implements IInterface {
    /**
     * Fixed at construction; selects the branch taken in onTransact.
     */
    public final byte kind;

    @Override
    public IBinder asBinder() {
        switch (this.kind) {
            case 0:
                return this;
            default:
                return this;
        }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (this.kind) {
            case 0:
                // Codes above the last user transaction go to Binder first.
                if (code > 16777215) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    // Parcel.enforceInterface throws a SecurityException when the caller's token
                    // differs from this stub's descriptor, so a call on the wrong interface never
                    // reaches dispatch.
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return dispatchTransaction(code, data, reply);
            case 1:
                if (code > 16777215) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                // Kind 1 relies on subclasses for its codes; the base hook returns false, which
                // reports the code as unhandled.
                return handleTransactionFallback(code, data, reply);
            default:
                // Other kinds skip the token check and use only Binder's built-in handling.
                return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Arguments are read in the order the sender wrote them. Returning false for an unknown code
     * lets onTransact report it as unhandled.
     */
    public boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2) {
        GoogleSignInAccount googleSignInAccount = null;
        Status status;
        switch (i) {
            case 3:
                AccountEventData accountEventData = (AccountEventData) ParcelHelper.readParcelable(parcel, AccountEventData.CREATOR);
                AccountEventRequest accountEventRequest = (AccountEventRequest) ParcelHelper.readParcelable(parcel, AccountEventRequest.CREATOR);
                ParcelHelper.validateEnd(parcel);
                break;
            case 4:
                status = (Status) ParcelHelper.readParcelable(parcel, Status.CREATOR);
                ParcelHelper.validateEnd(parcel);
                break;
            case 6:
                status = (Status) ParcelHelper.readParcelable(parcel, Status.CREATOR);
                ParcelHelper.validateEnd(parcel);
                break;
            case 7:
                status = (Status) ParcelHelper.readParcelable(parcel, Status.CREATOR);
                googleSignInAccount = (GoogleSignInAccount) ParcelHelper.readParcelable(parcel, GoogleSignInAccount.CREATOR);
                ParcelHelper.validateEnd(parcel);
                break;
            case 8:
                SignInResponse taskPayload = (SignInResponse) ParcelHelper.readParcelable(parcel, SignInResponse.CREATOR);
                ParcelHelper.validateEnd(parcel);
                // Code 8 requires this stub to be a SignInCoordinator, or the cast throws
                // ClassCastException.
                SignInCoordinator stub = (SignInCoordinator) this;
                Runnable taskRunner2 = new TaskRunner2(stub, taskPayload, (byte) 4, false);
                // The response is handed to the coordinator's handler rather than processed on the
                // Binder thread that received it.
                stub.handler.post(taskRunner2);
                break;
            case 9:
                TagList tagList = (TagList) ParcelHelper.readParcelable(parcel, TagList.CREATOR);
                ParcelHelper.validateEnd(parcel);
                break;
            default:
                return false;
        }
        // Marks success in the reply so the caller's readException returns normally; only reached
        // for a handled code.
        parcel2.writeNoException();
        return true;
    }

    public boolean handleTransactionFallback(int i, Parcel parcel, Parcel parcel2) {
        return false;
    }

    public AbstractRemoteStub(String descriptor, byte kind) {
        super();
        this.kind = kind;
        switch (kind) {
            case 1:
                // Either branch registers this object under descriptor, so queryLocalInterface in
                // the same process returns it directly.
                attachInterface(this, descriptor);
                return;
            default:
                attachInterface(this, descriptor);
                return;
        }
    }
}
