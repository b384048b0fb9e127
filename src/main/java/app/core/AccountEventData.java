package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Account event sent to the sign-in callback; read and dropped.
 */
public final class AccountEventData extends ParcelableBase {
    public static final Parcelable.Creator<AccountEventData> CREATOR = new CreatorFactory((byte) 34);

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only an empty header is written, so the parcel carries no fields.
        ParcelWriter.finishHeader(parcel, ParcelWriter.beginHeader(parcel, 20293));
    }
}
