/*
 * Holds a key and a WrappedCollection value as a map entry, both fixed at construction. setValue
 * always throws UnsupportedOperationException, so the entry cannot be changed through the
 * Map.Entry interface.
 */
package app.core;

import java.io.Serializable;

public final class ImmutableEntry extends MapEntryBase implements Serializable {
    public final Object key;
    public final WrappedCollection value;

    public ImmutableEntry(Object obj, WrappedCollection collection) {
        super(0);
        this.key = obj;
        this.value = collection;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final Object setValue(Object obj) {
        throw new UnsupportedOperationException();
    }
}
