package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Writes parcelables in the Play services safe-parcel layout: each field is an int header (field
 * id in the low 16 bits, size in the high 16, or 0xFFFF followed by an int size) and its data; an
 * object is a field with id 20293 around all of its fields. Null values write no field.
 */
public final class ParcelWriter {
    private ParcelWriter() {
    }

    /** Opens a field of unknown size; returns the position finishHeader needs. */
    public static int beginHeader(Parcel parcel, int id) {
        // All 16 high bits set marks the long form. The zero int after it holds the place of the
        // size, which finishHeader overwrites.
        parcel.writeInt(id | 0xFFFF0000);
        parcel.writeInt(0);
        // This is where the field's data starts, just past the size placeholder.
        return parcel.dataPosition();
    }

    public static int beginObjectHeader(Parcel parcel, int id) {
        return beginHeader(parcel, id);
    }

    /** Writes the size of the field opened at start. */
    public static void finishHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // start - 4 is the placeholder int, and the size covers only the data, not the two header
        // ints. For example, data from position 8 to 28 records a size of 20.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        // Puts the write position back after the data so the next field does not overwrite it.
        parcel.setDataPosition(end);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        finishHeader(parcel, start);
    }

    public static void endHeader(Parcel parcel, int start) {
        finishHeader(parcel, start);
    }

    /** Header of a field whose size is known, such as 4 for an int or a float. */
    public static void writeHeader(Parcel parcel, int id, int size) {
        // Short form. id must be below 0x10000 and size below 0xFFFF, or the two overlap or look
        // like the long form. For example, id 3 with size 4 gives 0x00040003.
        parcel.writeInt(id | size << 16);
    }

    public static void writeSizeHeader(Parcel parcel, int id, int size) {
        writeHeader(parcel, id, size);
    }

    public static void writeString(Parcel parcel, int id, String value) {
        // A null writes no header at all, so a reader finds no field with this id.
        if (value != null) {
            int start = beginHeader(parcel, id);
            parcel.writeString(value);
            finishHeader(parcel, start);
        }
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (value != null) {
            int start = beginHeader(parcel, id);
            value.writeToParcel(parcel, flags);
            finishHeader(parcel, start);
        }
    }

    public static void writeList(Parcel parcel, int id, List list) {
        if (list != null) {
            int start = beginHeader(parcel, id);
            parcel.writeList(list);
            finishHeader(parcel, start);
        }
    }

    /** Each element is a Parcelable, written after a size int; a null element is written as 0. */
    public static void writeTypedArray(Parcel parcel, int id, Object[] items, int flags) {
        if (items != null) {
            int start = beginHeader(parcel, id);
            // The count comes first so the reader knows how many items follow.
            parcel.writeInt(items.length);
            for (Object item : items) {
                writeTypedItem(parcel, (Parcelable) item, flags);
            }
            finishHeader(parcel, start);
        }
    }

    public static void writeTypedList(Parcel parcel, int id, List list) {
        if (list != null) {
            int start = beginHeader(parcel, id);
            parcel.writeInt(list.size());
            for (Object item : list) {
                writeTypedItem(parcel, (Parcelable) item, 0);
            }
            finishHeader(parcel, start);
        }
    }

    private static void writeTypedItem(Parcel parcel, Parcelable item, int flags) {
        if (item == null) {
            // A 0 in the place of the size marks a null element.
            parcel.writeInt(0);
            return;
        }
        int sizePosition = parcel.dataPosition();
        // Holds the place of the item's byte size, written below, which lets a reader skip the
        // item without parsing it.
        parcel.writeInt(1);
        int start = parcel.dataPosition();
        item.writeToParcel(parcel, flags);
        int end = parcel.dataPosition();
        parcel.setDataPosition(sizePosition);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
