package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request that accompanies an account event; read and dropped.
 */
public final class AccountEventRequest extends ParcelableBase {
    public static final Parcelable.Creator<AccountEventRequest> CREATOR = new CreatorFactory((byte) 35);

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only an empty header is written, so the parcel carries no fields.
        ParcelWriter.finishHeader(parcel, ParcelWriter.beginHeader(parcel, 20293));
    }
}
