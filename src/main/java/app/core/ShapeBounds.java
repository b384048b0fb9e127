/*
 * Parcelable value holding a text string, its Rect bounds, a list of lines and two float offsets.
 * writeToParcel frames the five fields under ids 1 to 5 inside one object header.
 */
package app.core;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class ShapeBounds extends ParcelableBase {

    public static final Parcelable.Creator<ShapeBounds> CREATOR = new ParcelableCreatorSwitch((byte) 0);

    public final String text;
    public final Rect bounds;
    public final List lines;
    public final float offsetX;
    public final float offsetY;

    public ShapeBounds(String text, Rect rect, ArrayList arrayList, float x, float y) {
        this.text = text;
        this.bounds = rect;
        this.lines = arrayList;
        this.offsetX = x;
        this.offsetY = y;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned here must be passed to finishObjectHeader once every field is
        // written, which closes the object.
        int e = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, this.text);
        ParcelWriter.writeParcelable(parcel, 2, this.bounds, flags);
        ParcelWriter.writeList(parcel, 3, this.lines);
        // Each float is written raw right after its own header, under ids 4 and 5, rather than
        // through a helper.
        ParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeFloat(this.offsetX);
        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeFloat(this.offsetY);
        ParcelWriter.finishObjectHeader(parcel, e);
    }
}
