package app.core;

import java.util.Map;

/** Base of the map entries: equal to any entry with an equal key and value. */
public abstract class MapEntryBase implements Map.Entry {
    public MapEntryBase(int kind) {
    }

    @Override
    public Object setValue(Object value) {
        // Entries are read-only, so setValue always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) other;
        // Compares against any Map.Entry, not only subclasses, and treats two nulls as equal.
        return Equality.equal(getKey(), entry.getKey()) && Equality.equal(getValue(), entry.getValue());
    }

    @Override
    public int hashCode() {
        Object key = getKey();
        Object value = getValue();
        // Uses the Map.Entry hash formula, with null counting as 0. Equal entries from other maps
        // therefore hash the same.
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return getKey() + "=" + getValue();
    }
}
