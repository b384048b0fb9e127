/*
 * A Parcelable that writes only an empty header block: the block is opened and closed at once at
 * the recorded position. The creator is set in a static initializer.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableHeader extends ParcelableBase {
   
   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      int headerPosition = ParcelWriter.beginHeader(dest, 20293);
      // Closing needs the position returned by beginHeader so the block's length can be filled in.
      ParcelWriter.finishHeader(dest, headerPosition);
   }

   static {
      CREATOR = new CreatorFactory((byte) 22);
   }
   
   public static final Parcelable.Creator<ParcelableHeader> CREATOR;
}
