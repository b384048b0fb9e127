/*
 * Mutations write through to the backing map: clear, remove, removeAll and retainAll all change
 * the map itself. Kind 0 answers contains from the Multimap's submap entry set, size from that
 * submap, isEmpty from the Multimap, and removes by key from its backing map. Kind 1 delegates to
 * the map's key set and clears each removed value collection. When kind 0's direct bulk operations
 * are unsupported, it falls back to per-element removal, or to retaining the keys of matching
 * entries through the backing's cached kind 1 view.
 */
package app.core;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Set view with two modes, chosen by the constructor. In kind 0 it wraps a Multimap and its
 * elements are that map's entries. In kind 1 the elements are the map's keys, and each value is a
 * collection.
 */
public final class MapKeySetView extends AbstractSet {
    public final byte kind;
    public final Map map;

    public MapKeySetView(Multimap groupedMap) {
        this.kind = 0;
        this.map = groupedMap;
    }

    /**
     * The owner argument is not stored; map.getClass() makes a null map fail at construction.
     */
    public MapKeySetView(BackingMultimap owner, Map map) {
        this.kind = 1;
        map.getClass();
        this.map = map;
    }

    /**
     * Used directly by kind 1 removeAll and as kind 0's first attempt before its per-element
     * fallback.
     */
    public final boolean removeAllDirect(Collection collection) {
        return CollectionHelpers.removeAllFrom(this, collection);
    }

    /**
     * AbstractSet's retainAll iterates this view and removes each element not in collection; a
     * null collection fails earlier on getClass.
     */
    public final boolean retainAllDirect(Collection collection) {
        collection.getClass();
        return super.retainAll(collection);
    }

    @Override
    public final void clear() {
        switch (this.kind) {
            case 0:
                ((Multimap)this.map).clear();
                return;
            default:
                // Kind 1 clears by removing each entry through its own iterator, so every removal
                // goes through KeyIterator.remove.
                for (Iterator iterator = this.iterator(); iterator.hasNext(); iterator.remove()) {
                    iterator.next();
                }
        }

    }

    @Override
    public final boolean contains(Object element) {
        byte kind = this.kind;
        Map map = this.map;
        switch (kind) {
            case 0: {
                // An element matches only as an entry of the submap, so a bare key is not
                // contained in a kind 0 view.
                Collection entries = ((Multimap)map).submap.entrySet();
                entries.getClass();
                boolean found = false;

                try {
                    found = entries.contains(element);
                } catch (ClassCastException | NullPointerException e) {
                    // an incompatible element counts as absent
                }

                return found;
            }
            default:
                // Kind 1 elements are keys, so containment is a key lookup.
                return map.containsKey(element);
        }
    }

    @Override
    public boolean containsAll(Collection collection) {
        switch (this.kind) {
            case 1:
                return this.map.keySet().containsAll(collection);
            default:
                return super.containsAll(collection);
        }
    }

    @Override
    public boolean equals(Object other) {
        switch (this.kind) {
            case 1:
                // A kind 1 view equals itself or whatever the map's key set equals; kind 0 uses
                // AbstractSet equality over its entries.
                return this == other || this.map.keySet().equals(other);
            default:
                return super.equals(other);
        }
    }

    @Override
    public int hashCode() {
        switch (this.kind) {
            case 1:
                // Matches the key set's hash, so a kind 1 view hashes the same as any set it
                // equals.
                return this.map.keySet().hashCode();
            default:
                return super.hashCode();
        }
    }

    @Override
    public final boolean isEmpty() {
        byte kind = this.kind;
        Map map = this.map;
        boolean empty;
        switch (kind) {
            case 0:
                empty = ((Multimap)map).isEmpty();
                break;
            default:
                empty = map.isEmpty();
                break;
        }

        return empty;
    }

    @Override
    public final Iterator iterator() {
        byte kind = this.kind;
        Map map = this.map;
        switch (kind) {
            case 0:
                return new WrappedIterator((Multimap)map);
            default:
                Iterator entryIterator = map.entrySet().iterator();
                return new KeyIterator(this, entryIterator);
        }
    }

    @Override
    public final boolean remove(Object element) {
        byte kind = this.kind;
        Map map = this.map;
        boolean removed = false;
        switch (kind) {
            case 0:
                // Checking contains first ensures the element is a matching entry before the
                // Map.Entry cast.
                if (this.contains(element)) {
                    Map.Entry entry = (Map.Entry)element;
                    Objects.requireNonNull(entry);
                    Multimap groupedMap = (Multimap)map;
                    Object key = entry.getKey();
                    Map backingMap = groupedMap.backing.map;
                    backingMap.getClass();

                    Object removedValue = null;
                    try {
                        removedValue = backingMap.remove(key);
                    } catch (ClassCastException | NullPointerException e) {
                        // an incompatible key counts as absent
                    }

                    // The removed value collection is cleared, so any other holder of that
                    // collection sees it empty.
                    Collection values = (Collection)removedValue;
                    if (values != null) {
                        values.size();
                        values.clear();
                    }

                    removed = true;
                }

                return removed;
            default:
                // Kind 1 reports a change only when the removed collection held values. A key
                // mapped to three values returns true, while a key mapped to an empty collection
                // is still removed but returns false.
                Collection values = (Collection)map.remove(element);
                if (values != null) {
                    int size = values.size();
                    values.clear();
                    if (size > 0) {
                        removed = true;
                    }
                }

                return removed;
        }
    }

    @Override
    public boolean removeAll(Collection collection) {
        switch (this.kind) {
            case 0:
                boolean changed;
                try {
                    // A null collection throws NullPointerException via throw null before any
                    // work.
                    if (collection == null) {
                        throw null;
                    }

                    changed = CollectionHelpers.removeAllFrom(this, collection);
                } catch (UnsupportedOperationException e) {
                    Iterator iterator = collection.iterator();
                    changed = false;

                    while(iterator.hasNext()) {
                        changed |= this.remove(iterator.next());
                    }
                }

                return changed;
            default:
                return this.removeAllDirect(collection);
        }
    }

    @Override
    public boolean retainAll(Collection collection) {
        boolean changed;
        switch (this.kind) {
            case 0:

                try {
                    if (collection == null) {
                        throw null;
                    }

                    changed = this.retainAllDirect(collection);
                } catch (UnsupportedOperationException e) {
                    // The key set is sized for the collection at the default 0.75 load factor.
                    // Sizes below 3 add one (2 gives 3), sizes below 2^30 divide by 0.75 and round
                    // up (10 gives 14), and larger sizes cap at Integer.MAX_VALUE. A negative size
                    // reports a failure and returns false.
                    int capacity = collection.size();
                    if (capacity < 3) {
                        if (capacity < 0) {
                            Preconditions.failArgumentMessage(CommonHelpers.concatInt("expectedSize cannot be negative but was: ", capacity));
                            return false;
                        }
                        capacity = capacity + 1;
                    } else if (capacity < 1073741824) {
                        capacity = (int)Math.ceil((double)capacity / 0.75D);
                    } else {
                        capacity = Integer.MAX_VALUE;
                    }

                    HashSet keys = new HashSet(capacity);
                    Iterator iterator = collection.iterator();

                    while(iterator.hasNext()) {
                        Object element = iterator.next();
                        // Only elements present in this view count, and only their keys are kept,
                        // so retention then works on keys.
                        if (this.contains(element) && element instanceof Map.Entry) {
                            Map.Entry entry = (Map.Entry)element;
                            keys.add(entry.getKey());
                        }
                    }

                    BackingMultimap parent = ((Multimap)this.map).backing;
                    MapKeySetView keySetView = parent.keySetView;
                    // The kind 1 key view is created on first use and cached on the parent, so
                    // later calls reuse it.
                    if (keySetView == null) {
                        Map backingMap = parent.map;
                        keySetView = new MapKeySetView(parent, backingMap);
                        parent.keySetView = keySetView;
                    }

                    // Retaining the gathered keys removes every other key from the backing map,
                    // along with that key's values.
                    changed = keySetView.retainAll(keys);
                }

                return changed;
            default:
                changed = this.retainAllDirect(collection);
                return changed;
        }
    }

    @Override
    public final int size() {
        byte kind = this.kind;
        Map map = this.map;
        int size;
        switch (kind) {
            case 0:
                // Kind 0 counts the submap's entries.
                size = ((Multimap)map).submap.size();
                break;
            default:
                size = map.size();
                break;
        }

        return size;
    }
}
