package app.core;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/**
 * The live collection of values stored for one key of a BackingMultimap. When the key's collection
 * is replaced, the view picks up the new one; when it empties, the key is dropped.
 */
public class WrappedCollection extends AbstractCollection {
    public final BackingMultimap multimap;
    public final Object key;
    public Collection delegate;
    public final WrappedCollection ancestor;

    public WrappedCollection(BackingMultimap multimap, Object key, Collection delegate, WrappedCollection ancestor) {
        this.multimap = multimap;
        this.key = key;
        this.delegate = delegate;
        this.ancestor = ancestor;
    }

    /** An emptied view takes up the collection stored for its key again, if there is one. */
    public void refreshIfEmpty() {
        // A nested view defers to its root, whose delegate is the one stored in the map.
        if (this.ancestor != null) {
            this.ancestor.refreshIfEmpty();
            return;
        }
        // Only an empty delegate is swapped: after it was emptied and its key removed, a later add
        // may have stored a new collection under the key.
        if (this.delegate.isEmpty()) {
            Collection stored = (Collection) this.multimap.map.get(this.key);
            if (stored != null) {
                this.delegate = stored;
            }
        }
    }

    /** Drops the key from the map once its collection is empty. */
    public void removeIfEmpty() {
        if (this.ancestor != null) {
            this.ancestor.removeIfEmpty();
        } else if (this.delegate.isEmpty()) {
            // Removing the key lets a later add store a new collection, which refreshIfEmpty then
            // picks up.
            this.multimap.map.remove(this.key);
        }
    }

    @Override
    public Iterator iterator() {
        // Refresh first, so an emptied, stale delegate is not the one iterated.
        refreshIfEmpty();
        return new WrappedIterator(this);
    }

    @Override
    public int size() {
        refreshIfEmpty();
        return this.delegate.size();
    }
}
