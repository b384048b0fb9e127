/*
 * A Parcelable result that holds a bundle, an Endpoint array, a count and a session token. It is
 * written as one header-framed object whose fields carry the ids 1 to 4.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ResultParcel extends ParcelableBase {
    public static final Parcelable.Creator<ResultParcel> CREATOR = new CreatorFactory((byte) 18);
    public Bundle bundle;
    public Endpoint[] items;
    public int count;
    public ParcelableSessionState authToken;

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        final int beginHeader = ParcelWriter.beginHeader(parcel, 20293);
        final Bundle bundle = this.bundle;
        // A null bundle writes no field 1 at all, so a reader must treat its absence as null.
        if (bundle != null) {
            final int beginHeader2 = ParcelWriter.beginHeader(parcel, 1);
            parcel.writeBundle(bundle);
            ParcelWriter.endHeader(parcel, beginHeader2);
        }
        ParcelWriter.writeTypedArray(parcel, 2, this.items, n);
        final int count = this.count;
        // Field 3 is written with an explicit size of 4, matching the four bytes that writeInt
        // adds.
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(count);
        ParcelWriter.writeParcelable(parcel, 4, this.authToken, n);
        // Must come last so that the outer header encloses every field written above.
        ParcelWriter.endHeader(parcel, beginHeader);
    }
}
