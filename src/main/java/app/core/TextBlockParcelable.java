/*
 * Parcelable record of a recognized text block: title, bounding rect, item list, text, width,
 * height and tag list. writeToParcel writes them as numbered fields 1 to 7 inside one header,
 * which finishHeader closes by patching in the total size. Reading back uses the creator built
 * with selector 26.
 */
package app.core;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class TextBlockParcelable extends ParcelableBase {
    /**
     * The field numbers written below are the contract with this creator, so renumbering breaks
     * decoding.
     */
    public static final Parcelable.Creator<TextBlockParcelable> CREATOR = new CreatorFactory((byte) 26);
    public final String title;
    public final Rect bounds;
    public final List items;
    public final String text;
    public final float width;
    public final float height;
    public final List tags;

    public TextBlockParcelable(float width, float height, Rect bounds, String title, String text, ArrayList items, ArrayList tags) {
        this.title = title;
        this.bounds = bounds;
        this.items = items;
        this.text = text;
        this.width = width;
        this.height = height;
        this.tags = tags;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // beginHeader returns the start position that finishHeader later needs to fill in the
        // length.
        int headerStart = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, this.title);
        ParcelWriter.writeParcelable(parcel, 2, this.bounds, i);
        // Typed lists are written with their element count and each element's own writeToParcel.
        ParcelWriter.writeTypedList(parcel, 3, this.items);
        ParcelWriter.writeString(parcel, 4, this.text);
        // Floats get an explicit header declaring 4 bytes, followed by the raw value; the other
        // fields go through helper calls.
        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeFloat(this.width);
        ParcelWriter.writeHeader(parcel, 6, 4);
        parcel.writeFloat(this.height);
        ParcelWriter.writeTypedList(parcel, 7, this.tags);
        ParcelWriter.finishHeader(parcel, headerStart);
    }
}
