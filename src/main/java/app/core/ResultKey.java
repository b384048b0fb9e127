/*
 * Key made of a feature type and an integer code taken from a Holder, with equality and hashing
 * over both.
 */
package app.core;

import java.util.Arrays;

public final class ResultKey {
   public final FeatureType type;
   public final Integer code;

   public ResultKey(Holder holder) {
      // data must be a FeatureType and owner an Integer, or construction fails with
      // ClassCastException.
      this.type = (FeatureType) holder.data;
      this.code = (Integer) holder.owner;
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      }
      if (!(other instanceof ResultKey)) {
         return false;
      }
      ResultKey key = (ResultKey) other;
      // Both comparisons of null with null are always true, so only type and code decide equality.
      return Equality.equal(this.type, key.type) && Equality.equal(this.code, key.code) && Equality.equal(null, null) && Equality.equal(null, null);
   }

   @Override
   public final int hashCode() {
      // Hashing a four-slot array with two fixed nulls keeps equal keys hashing alike; with both
      // fields null the result is 31^4 = 923521.
      Object[] values = new Object[4];
      Integer code = this.code;
      values[0] = this.type;
      values[1] = code;
      values[2] = null;
      values[3] = null;
      return Arrays.hashCode(values);
   }
}
