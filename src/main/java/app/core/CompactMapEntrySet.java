/*
 * Presents a CompactMap's entries as an immutable set whose size is the stored count. Iteration
 * and array copies go through an EntryListView that is created on first use and cached in
 * cachedList, while membership is checked against the map itself.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;

public final class CompactMapEntrySet extends BaseImmutableSet {

    public final transient CompactMap map;

    public final transient Object[] entries;

    public final transient int count;

    public CompactMapEntrySet(CompactMap map, Object[] entries, int count) {
        super((byte) 0);
        this.map = map;
        this.entries = entries;
        this.count = count;
    }

    @Override
    public final int copyIntoArray(Object[] destination) {
        BaseImmutableList list = this.cachedList;
        // The same cached view serves iterator() too, so each set builds at most one view unless
        // two threads race here.
        if (list == null) {
            list = new EntryListView(this);
            this.cachedList = list;
        }
        return list.copyIntoArray(destination);
    }

    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof Map.Entry) {
            Map.Entry<Object, Object> entry = (Map.Entry) obj;
            Object key = entry.getKey();
            Object value = entry.getValue();
            // An entry matches only when its value is non-null and equals the map's value for its
            // key, so an entry with a null value is never reported as contained.
            if (value != null && value.equals(this.map.get(key))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Iterator iterator() {
        BaseImmutableList list = this.cachedList;
        if (list == null) {
            list = new EntryListView(this);
            this.cachedList = list;
        }
        return list.listIterator(0);
    }

    @Override
    public final int size() {
        return this.count;
    }
}
