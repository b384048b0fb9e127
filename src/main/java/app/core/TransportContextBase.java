/*
 * Gives transport contexts a readable toString listing the backend name, the priority and the
 * Base64-encoded extras.
 */
package app.core;

import android.util.Base64;

public abstract class TransportContextBase {
   @Override
   public final String toString() {
      // Only TransportContextImpl instances are supported; any other subclass throws
      // ClassCastException here.
      TransportContextImpl context = (TransportContextImpl) this;
      byte[] extras = context.extras;
      // Null extras print as an empty string; flag 2 is Base64.NO_WRAP, which keeps the text on
      // one line.
      String encoded = extras == null ? "" : Base64.encodeToString(extras, 2);
      return CommonHelpers.appendTwo(new StringBuilder("TransportContext(").append(context.backendName).append(", ").append(context.priority).append(", "), encoded, ")");
   }
}
