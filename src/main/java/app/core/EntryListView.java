package app.core;

import java.util.AbstractMap;

/** The entries of a CompactMapEntrySet as a list; entry i is built from slots 2i (key) and 2i+1 (value). */
public final class EntryListView extends BaseImmutableList {
    public final CompactMapEntrySet set;

    public EntryListView(CompactMapEntrySet set) {
        this.set = set;
    }

    @Override
    public final Object get(int index) {
        // The bound is count, not the length of the slot array.
        Checks.checkElementIndex(index, this.set.count);
        // index + index is 2 * index: entry 3 reads slots 6 and 7.
        Object key = this.set.entries[index + index];
        Object value = this.set.entries[index + index + 1];
        return new AbstractMap.SimpleImmutableEntry(key, value);
    }

    @Override
    public final int size() {
        return this.set.count;
    }
}
