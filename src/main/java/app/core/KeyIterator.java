package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Walks the keys of a key-to-collection map; remove drops the key and empties its collection.
 */
public final class KeyIterator implements Iterator {
    public final MapKeySetView owner;
    public final Iterator entries;
    public Map.Entry current;

    public KeyIterator(MapKeySetView owner, Iterator entries) {
        this.owner = owner;
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return this.entries.hasNext();
    }

    @Override
    public Object next() {
        this.current = (Map.Entry) this.entries.next();
        return this.current.getKey();
    }

    @Override
    public void remove() {
        // Only one remove is allowed per next. Current is cleared after each remove, so a second
        // call throws.
        if (this.current == null) {
            throw new IllegalStateException("no calls to next() since the last call to remove()");
        }
        // The collection is fetched before its entry is removed and is cleared afterwards. Anyone
        // still holding it then sees it empty.
        Collection values = (Collection) this.current.getValue();
        this.entries.remove();
        values.clear();
        this.current = null;
    }
}
