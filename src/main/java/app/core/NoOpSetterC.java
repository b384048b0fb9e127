/*
 * Singleton handler whose handle never returns normally; loading the class freezes a single-level
 * Config map holding BindingSpec(1).
 */
package app.core;

 public final class NoOpSetterC implements ThrowingHandler {

     public static final NoOpSetterC INSTANCE = new NoOpSetterC();

     @Override
     public final void handle(Object obj, Object obj2) {
         throw CommonHelpers.classCastOf(obj);
     }
     static {
         CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)));
     }
}
