/*
 * Supplies a configuration result that pairs a thick or thin connection type with a backend
 * wrapping the stored config.
 */
package app.core;

/**
 * buildOptions hands config, a ConfigValue or a String, on to the backend as it is.
 */
public final class LockOptionProvider implements OptionsSource {
   public final Object config;
   public final boolean isThick;

   public LockOptionProvider(boolean isThick, ConfigValue config) {
      this.isThick = isThick;
      this.config = config;
   }

   public LockOptionProvider(String config, boolean isThick) {
      this.config = config;
      this.isThick = isThick;
   }

   @Override
   public ConfigResult buildOptions() {
      TransportEventBuilder builder = new TransportEventBuilder();
      ConnectionType type;
      if (this.isThick) {
         type = ConnectionType.TYPE_THICK;
      } else {
         type = ConnectionType.TYPE_THIN;
      }

      Object config = this.config;
      builder.encodedPayload = type;
      CctTransportBackend backend = new CctTransportBackend();
      backend.delegate = config;
      // The backend, with config as its delegate, is wrapped in a ValueWrapper and stored in the
      // builder's uptimeMillis field. The connection type is stored in encodedPayload.
      builder.uptimeMillis = new ValueWrapper(backend);
      return new ConfigResult(builder, 0);
   }
}
