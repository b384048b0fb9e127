package app.core;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** The key-to-collection map view of a BackingMultimap (submap holds the entries it shows). */
public class Multimap extends AbstractMap {
    public final BackingMultimap backing;
    public final Map submap;

    /**
     * submap is kept by reference, not copied.
     */
    public Multimap(BackingMultimap backing, Map submap) {
        this.backing = backing;
        this.submap = submap;
    }

    /** Entries are the keys with their live value collections. */
    @Override
    public Set entrySet() {
        // A new entry-set object on every call.
        return new MapKeySetView(this);
    }

    /** Removes every key shown, emptying its value collection. */
    @Override
    public void clear() {
        // Each entry is removed through the entry-set iterator, so clear() does whatever that
        // iterator's remove does.
        for (Iterator it = entrySet().iterator(); it.hasNext(); ) {
            it.next();
            it.remove();
        }
    }
}
