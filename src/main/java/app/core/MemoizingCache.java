/*
 * A thread-safe memoizer. getOrCreate returns the cached value for a key and calls the subclass's
 * create at most once per key, under the map's lock.
 */
package app.core;

import java.util.HashMap;

public abstract class MemoizingCache {

    public final HashMap cache = new HashMap<>();

    public abstract Object create(Object obj);

    public final Object getOrCreate(Object obj) {
        Object obj2;
        HashMap hashMap = this.cache;
        synchronized (hashMap) {
            // containsKey is used rather than a null check, so a key whose create returned null
            // stays cached. create also runs while the lock is held, so a slow create blocks every
            // other lookup.
            if (!hashMap.containsKey(obj)) {
                Object created = create(obj);
                hashMap.put(obj, created);
                return created;
            }
            obj2 = hashMap.get(obj);
        }
        return obj2;
    }
}
