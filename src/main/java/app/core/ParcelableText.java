package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Options parcel sent with a recognition request; carries no fields.
 */
public final class ParcelableText extends ParcelableBase {
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only an empty object header is written: id 20293, size 0.
        ParcelWriter.finishHeader(parcel, ParcelWriter.beginHeader(parcel, 20293));
    }
}
