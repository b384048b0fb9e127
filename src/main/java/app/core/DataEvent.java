package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Outcome of a connection attempt; status 0 is success.
 */
public final class DataEvent extends ParcelableBase {
    public static final Parcelable.Creator<DataEvent> CREATOR = new CreatorFactory((byte) 30);
    public final int statusCode;

    public DataEvent(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel, 20293);
        // Each int field gets a header declaring 4 bytes.
        ParcelWriter.writeHeader(parcel, 1, 4);
        // Field 1 is always 1; readers keep only field 2 as the status.
        parcel.writeInt(1);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.statusCode);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || (obj instanceof DataEvent && ((DataEvent) obj).statusCode == this.statusCode);
    }

    @Override
    public int hashCode() {
        // Equal status codes give equal hashes, which keeps this consistent with equals.
        return this.statusCode;
    }

    @Override
    public String toString() {
        return "DataEvent{statusCode=" + this.statusCode + "}";
    }
}
