package app.core;

public final class ThrowingListener implements ThrowingHandler {
   
   public static final ThrowingListener INSTANCE = new ThrowingListener();

   @Override
   public final void reject(Object rawKey, Object data) {
      // Rejection always throws the exception built from the key; it never returns.
      throw CommonHelpers.classCastOf(rawKey);
   }

   static {
      // Runs once at class load and freezes a one-entry map.
      CommonHelpers.freezeMap(CommonHelpers.singletonMap(
         Reserved.class, new ArgInt(1)
      ));
   }
}
