/*
 * Parcelable pair of a title and a string list, both framed inside one object header. The list
 * goes out as id 1 and the title as id 2.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class TagList extends ParcelableBase {

    public static final Parcelable.Creator<TagList> CREATOR = new CreatorFactory((byte) 7);

    public final List tagValues;
    public final String title;

    public TagList(String title, ArrayList tagValues) {
        this.tagValues = tagValues;
        this.title = title;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = ParcelWriter.beginObjectHeader(out, 20293);
        List list = this.tagValues;
        // A null list is skipped entirely, so no field with id 1 is written and the title follows
        // directly.
        if (list != null) {
            int marker = ParcelWriter.beginObjectHeader(out, 1);
            out.writeStringList(list);
            ParcelWriter.finishObjectHeader(out, marker);
        }
        ParcelWriter.writeString(out, 2, this.title);
        ParcelWriter.finishObjectHeader(out, start);
    }
}
