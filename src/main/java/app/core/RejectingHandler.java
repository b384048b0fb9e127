/*
 * Singleton ThrowingHandler whose handle always throws. Loading the class builds a five-level
 * nested map with CommonHelpers, with ArgInt 1 wrapped at levels 2 to 5, and freezes it.
 */
package app.core;

public final class RejectingHandler implements ThrowingHandler {
   public static final RejectingHandler INSTANCE = new RejectingHandler();

   static {
      CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2)), 3)), 4)), 5)));
   }

   /**
    * Throws whatever CommonHelpers.classCastOf builds from first; second is never read.
    */
   @Override
   public final void handle(Object first, Object second) {
      throw CommonHelpers.classCastOf(first);
   }
}
