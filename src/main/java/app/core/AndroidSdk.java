/*
 * Holds the platform API level, read by reflection once at class load; SDK_VERSION is null
 * wherever the level cannot be read.
 */
package app.core;

public abstract class AndroidSdk {
   public static final Integer SDK_VERSION = getSdkVersionOrNull();

   private static Integer getSdkVersionOrNull() {
      Integer version;
      try {
         Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
         if (value instanceof Integer) {
            version = (Integer) value;
         } else {
            version = null;
         }
      } catch (Throwable e) {
         // Any Throwable, such as a missing android.os.Build class off-device, yields null instead
         // of failing class loading.
         version = null;
      }

      // A level of zero or below counts as unknown.
      return version != null && version.intValue() > 0 ? version : null;
   }
}
