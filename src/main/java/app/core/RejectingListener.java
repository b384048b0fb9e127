/*
 * Singleton ThrowingHandler whose handle always throws; loading the class builds a two-level map
 * with CommonHelpers, with ArgInt 1 wrapped at level 2, and freezes it.
 */
package app.core;

public final class RejectingListener implements ThrowingHandler {
   public static final RejectingListener INSTANCE = new RejectingListener();

   static {
      CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2)));
   }

   /**
    * Throws whatever CommonHelpers.classCastOf builds from first; second is never read.
    */
   @Override
   public final void handle(Object first, Object second) {
      throw CommonHelpers.classCastOf(first);
   }
}
