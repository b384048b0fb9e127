package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Session token of a result parcel; carries no fields.
 */
public final class ParcelableSessionState extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableSessionState> CREATOR = new CreatorFactory((byte) 36);

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Object header id 20293 around no fields, so the recorded size is 0.
        ParcelWriter.finishHeader(parcel, ParcelWriter.beginHeader(parcel, 20293));
    }
}
