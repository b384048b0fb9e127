package app.core;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Reads back a ShapeBounds (kind 0): text, bounds, lines, and the two offsets, by field id.
 */
public final class ParcelableCreatorSwitch implements Parcelable.Creator {
    public final byte kind;

    public ParcelableCreatorSwitch(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // Fails unless an object header with id 20293 comes next. end is the position just past
        // the object.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String text = null;
        Rect bounds = null;
        ArrayList lines = null;
        float x = 0f;
        float y = 0f;
        // Fields may come in any order or be absent; absent ones keep these defaults.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    text = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    bounds = SafeParcelReader.createParcelable(parcel, header, Rect.CREATOR);
                    break;
                case 3: {
                    int size = SafeParcelReader.readSize(parcel, header);
                    int start = parcel.dataPosition();
                    lines = new ArrayList();
                    parcel.readList(lines, getClass().getClassLoader());
                    // Moves to the field's recorded end whatever readList consumed, so the next
                    // header is read from the right place.
                    parcel.setDataPosition(start + size);
                    break;
                }
                case 4:
                    x = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 5:
                    y = SafeParcelReader.readFloat(parcel, header);
                    break;
                default:
                    // Any other id is passed over by its size, so extra fields from the sender do
                    // not stop the read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails unless reading stopped exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ShapeBounds(text, bounds, lines, x, y);
    }

    @Override
    public Object[] newArray(int size) {
        return new ShapeBounds[size];
    }
}
