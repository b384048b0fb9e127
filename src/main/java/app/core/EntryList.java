/*
 * Presents the single key/value pair in a map view's backing array as a one-element immutable list
 * of entries, building a new entry on each get.
 */
package app.core;

import java.util.AbstractMap;

public final class EntryList extends ImmutableList {
    public final MapViewSet backing;

    public EntryList(MapViewSet mapView) {
        this.backing = mapView;
    }

    @Override
    public final Object get(int i) {
        // Size is fixed at 1, so only index 0 passes the check.
        Checks.checkElementIndex(i, 1);
        Object[] objArr = (Object[]) this.backing.backing;
        // Keys and values alternate in the array: for index 0 the key is at slot 0 and the value
        // at slot 1.
        int i2 = i + i;
        Object key = objArr[i2];
        // Calling getClass on a null key or value throws NullPointerException before any entry is
        // built.
        key.getClass();
        Object value = objArr[i2 + 1];
        value.getClass();
        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }

    @Override
    public final int size() {
        return 1;
    }
}
