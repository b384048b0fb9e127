package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The account resolved for a sign-in: its outcome and the binder of its account accessor.
 */
public final class ResolveAccountResponse extends ParcelableBase {
    public static final Parcelable.Creator<ResolveAccountResponse> CREATOR = new CreatorFactory((byte) 33);
    public final DataEvent extras;
    public final IBinder accountAccessorBinder;

    public ResolveAccountResponse(DataEvent extras, IBinder accountAccessorBinder) {
        this.extras = extras;
        this.accountAccessorBinder = accountAccessorBinder;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Header closed last, so its length covers fields 1 and 2.
        int start = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeParcelable(parcel, 1, this.extras, flags);
        // A null binder writes no field 2 at all. Readers must take a missing field as null.
        if (this.accountAccessorBinder != null) {
            int field = ParcelWriter.beginHeader(parcel, 2);
            parcel.writeStrongBinder(this.accountAccessorBinder);
            ParcelWriter.finishHeader(parcel, field);
        }
        ParcelWriter.finishHeader(parcel, start);
    }
}
