/*
 * A shared ThrowingHandler like the read blocker, but its class-load setup nests Config.class
 * bindings three levels deep.
 */
package app.core;

public final class ReflectiveWriteBlocker implements ThrowingHandler {
   public static final ReflectiveWriteBlocker INSTANCE = new ReflectiveWriteBlocker();

   @Override
   public final void fail(Object value, Object context) {
      // Never returns; it always throws what classCastOf builds from value.
      throw CommonHelpers.classCastOf(value);
   }

   static {
      // The innermost BindingSpec(1) map is wrapped at level 2, then again at level 3.
      CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class,
            CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
                  CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)), 3)));
   }
}
