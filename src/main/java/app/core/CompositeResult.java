/*
 * Immutable triple built from a KeyBuilder's untyped slots: second becomes profile, third becomes
 * key and first becomes payload; a slot of the wrong type throws ClassCastException.
 */
package app.core;

public final class CompositeResult {
   public final ConfigHolder profile;
   public final ResultKey key;
   public final Payload payload;

   public CompositeResult(KeyBuilder builder) {
      this.profile = (ConfigHolder) builder.second;
      this.key = (ResultKey) builder.third;
      this.payload = (Payload) builder.first;
   }
}
