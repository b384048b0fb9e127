/*
 * Memoizing Provider: the first get runs the initializer under the instance lock and caches the
 * result, and later calls read the volatile field without locking. A sentinel marks the unset
 * state, so a null result is cached as well.
 */
package app.core;

public final class LazyValue implements Provider {
   public static final Object UNINITIALIZED = new Object();
   public volatile Object value = UNINITIALIZED;
   public volatile Provider initializer;

   public LazyValue(Provider initializer) {
      this.initializer = initializer;
   }

   @Override
   public final Object get() {
      Object current = this.value;
      Object uninitialized = UNINITIALIZED;
      if (current == uninitialized) {
         Object result;
         synchronized (this) {
            result = this.value;
            if (result == uninitialized) {
               // If the initializer throws, value stays unset and initializer is kept, so the next
               // get tries again.
               result = initializer.get();
               this.value = result;
               // Dropping the initializer after use releases whatever it references.
               initializer = null;
            }
         }
         return result;
      }
      return current;
   }
}
