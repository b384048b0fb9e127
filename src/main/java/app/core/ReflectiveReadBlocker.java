/*
 * A shared ThrowingHandler whose fail always throws the exception that CommonHelpers.classCastOf
 * builds from the value.
 */
package app.core;

public final class ReflectiveReadBlocker implements ThrowingHandler {
   public static final ReflectiveReadBlocker INSTANCE = new ReflectiveReadBlocker();

   @Override
   public final void fail(Object value, Object context) {
      throw CommonHelpers.classCastOf(value);
   }

   static {
      // Runs once when the class loads, wrapping a Config.class binding map at level 2.
      CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class,
            CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)));
   }
}
