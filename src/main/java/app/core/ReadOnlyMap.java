package app.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A fixed map built from alternating keys and values.
 */
public final class ReadOnlyMap {
    private final Map map;

    private ReadOnlyMap(Map map) {
        this.map = map;
    }

    /**
     * The map of the first size pairs of keysAndValues (key, value, key, value, ...).
     */
    public static ReadOnlyMap create(int size, Object[] keysAndValues, Object builder) {
        HashMap map = new HashMap();
        for (int i = 0; i < size; i++) {
            // A repeated key keeps its last value. keysAndValues must hold at least 2 * size
            // entries, or this throws.
            map.put(keysAndValues[2 * i], keysAndValues[2 * i + 1]);
        }
        // Nothing else refers to the HashMap, so the wrapped map cannot change after creation.
        return new ReadOnlyMap(Collections.unmodifiableMap(map));
    }

    public boolean containsKey(Object key) {
        return this.map.containsKey(key);
    }

    public Object get(Object key) {
        return this.map.get(key);
    }
}
