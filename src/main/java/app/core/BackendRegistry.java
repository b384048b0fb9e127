/*
 * Creates transport backends by name and keeps them for reuse. On a cache miss, getBackend asks
 * the factory holder for a factory and builds the backend from the options object's context and
 * two clocks.
 */
package app.core;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackend;

import java.util.HashMap;

public final class BackendRegistry {
   public final HashMap cache;
   public final Holder factories;
   public final KeyBuilder options;

   public BackendRegistry(Context context, KeyBuilder options) {
      this.factories = new Holder(context, (byte)3);
      this.cache = new HashMap();
      this.options = options;
   }

   // Creates the backend for the given name once and caches it
   public final TransportBackend getBackend(String name) {
      TransportBackend backend;
      // The check, the creation and the store all run under the instance lock, so two threads
      // asking for the same name get the same backend.
      synchronized(this) {
         if (!this.cache.containsKey(name)) {
            CctBackendFactory factory = this.factories.findBackend(name);
            if (factory == null) {
               // An unknown name returns null and caches nothing, so a later call tries the lookup
               // again.
               return null;
            }

            KeyBuilder options = this.options;
            Context context = (Context)options.context;
            TimeSource wallClock = (TimeSource)options.wallClock;
            TimeSource monotonicClock = (TimeSource)options.monotonicClock;
            TransportBackend created = factory.create(new CreationParams(context, wallClock, monotonicClock, name));
            this.cache.put(name, created);
            return created;
         }

         backend = (TransportBackend)this.cache.get(name);
      }

      return backend;
   }
}
