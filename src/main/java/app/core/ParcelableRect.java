package app.core;

import android.os.Parcel;

/** A route end point of RouteInfo; it carries no fields of its own. */
public final class ParcelableRect extends ParcelableBase {

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      // Writes only an object header, id 20293, whose size comes out as 0.
      int headerPosition = ParcelWriter.beginHeader(dest, 20293);
      ParcelWriter.finishHeader(dest, headerPosition);
   }
}
