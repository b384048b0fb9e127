package app.core;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads of binder call arguments.
 */
public final class ParcelHelper {
    private ParcelHelper() {
    }

    /** A leading 0 stands for null; anything else is followed by the object. */
    public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
        // The int flag is read either way, so a null leaves the parcel just past it.
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    /** The arguments must use up the parcel. */
    public static void validateEnd(Parcel parcel) {
        // dataAvail counts the bytes after the current position. Any left over mean the reader and
        // the sender disagree on the arguments.
        int left = parcel.dataAvail();
        if (left > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + left);
        }
    }
}
