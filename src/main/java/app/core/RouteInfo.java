/*
 * Immutable Parcelable holding waypoints, origin and destination ParcelableRect values, a title, a
 * zoom level, a description and a visibility flag. writeToParcel stores these as numbered entries
 * inside one outer header, and CREATOR is built by CreatorFactory with code 24.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class RouteInfo extends ParcelableBase {
   public static final Parcelable.Creator<RouteInfo> CREATOR = new CreatorFactory((byte) 24);
   public final ParcelableHeader[] waypoints;
   public final ParcelableRect origin;
   public final ParcelableRect destination;
   public final String title;
   public final float zoom;
   public final String description;
   public final boolean visible;

   public RouteInfo(ParcelableHeader[] waypoints, ParcelableRect origin, ParcelableRect destination, String title, float zoom, String description, boolean visible) {
      this.waypoints = waypoints;
      this.origin = origin;
      this.destination = destination;
      this.title = title;
      this.zoom = zoom;
      this.description = description;
      this.visible = visible;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // Entries use ids 2 to 8 in ascending order; id 1 is never written.
      int header = ParcelWriter.beginHeader(parcel, 20293);
      // Arrays, parcelables and strings go through ParcelWriter with their ids, and those helpers
      // decide how null values are stored.
      ParcelWriter.writeTypedArray(parcel, 2, this.waypoints, flags);
      ParcelWriter.writeParcelable(parcel, 3, this.origin, flags);
      ParcelWriter.writeParcelable(parcel, 4, this.destination, flags);
      ParcelWriter.writeString(parcel, 5, this.title);
      // Each fixed-size entry gets a header declaring 4 bytes, followed by the raw float or int;
      // visible is stored as 1 or 0.
      ParcelWriter.writeSizeHeader(parcel, 6, 4);
      parcel.writeFloat(this.zoom);
      ParcelWriter.writeString(parcel, 7, this.description);
      ParcelWriter.writeSizeHeader(parcel, 8, 4);
      parcel.writeInt(this.visible ? 1 : 0);
      ParcelWriter.finishHeader(parcel, header);
   }
}
