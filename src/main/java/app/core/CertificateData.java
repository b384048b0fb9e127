/*
 * Wraps a 25-byte certificate blob as a binder stub that answers two transaction codes and
 * compares instances by content. The constructor checks the array length and caches the array's
 * hash. Code 2 replies with that hash. Code 1 replies with the bytes that subclasses supply
 * through getCertificateBytes, wrapped in an ImageHandle binder. Equality first compares the
 * cached hashes and then the full byte arrays, so equals and hashCode agree.
 */
package app.core;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class CertificateData extends AbstractRemoteStub implements IInterface {
    public final int hash;

    public CertificateData(byte[] bArr) {
        super("com.google.android.gms.common.internal.ICertData", (byte) 1);
        // Any length other than exactly 25 is rejected; for example, a 24-byte array throws before
        // any hash is computed.
        if (bArr.length != 25) {
            throw new IllegalArgumentException();
        }
        this.hash = Arrays.hashCode(bArr);
    }

    /**
     * Maps each char of the string to one byte through ISO-8859-1, which every Java platform must
     * support, so the AssertionError branch is not expected to run.
     */
    public static byte[] toBytesIso(String str) {
        try {
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override // app.core.AbstractRemoteStub
    public final boolean handleTransactionFallback(int i, Parcel parcel, Parcel parcel2) {
        // Transaction codes other than 1 and 2 return false, reporting the transaction as not
        // handled here.
        if (i != 1) {
            if (i != 2) {
                return false;
            }
            parcel2.writeNoException();
            parcel2.writeInt(this.hash);
            return true;
        }
        byte[] bytes = getCertificateBytes();
        ImageHandle handle = new ImageHandle(bytes);
        parcel2.writeNoException();
        BinderWriter.writeBinder(parcel2, handle);
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && obj instanceof CertificateData) {
            try {
                // keeps the RemoteException handler reachable
                if (false) {
                    throw (RemoteException) null;
                }
                CertificateData certificateData = (CertificateData) obj;
                // A hash match alone is not enough, because different arrays can share a hash; the
                // bytes are compared in full only after this cheap check passes.
                if (certificateData.hash == this.hash) {
                    byte[] otherBytes = certificateData.getCertificateBytes();
                    // The other instance's bytes go through an ImageHandle wrap and unwrap before
                    // the element-wise comparison with this instance's bytes.
                    byte[] unwrapped = (byte[]) ImageHandle.unwrap(new ImageHandle(otherBytes));
                    return Arrays.equals(getCertificateBytes(), unwrapped);
                }
            } catch (RemoteException e) {
                Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            }
        }
        return false;
    }

    public abstract byte[] getCertificateBytes();

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
