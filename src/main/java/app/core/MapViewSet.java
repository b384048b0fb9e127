/*
 * A one-element, read-only Set over a SingletonMap that shows either its entries or its keys.
 * Entry mode builds an EntryList on first use, caches it in view, and serves both copying and
 * iteration from it. Key mode reads from backing, which must then be an ImmutableList. Membership
 * is answered from map.get rather than from the lists.
 */
package app.core;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

// Kind 0 views the map's entries, any other kind views its keys.
public final class MapViewSet extends ImmutableSetBase implements Set {
    /**
     * Used only outside entry mode, where it is cast to ImmutableList.
     */
    public final transient Serializable backing;
    public final byte kind;
    public final transient SingletonMap map;
    /**
     * Lazily built entry list, shared by copyToArray and iterator once created.
     */
    public transient ImmutableList view;

    public MapViewSet(SingletonMap singletonMap, Serializable serializable, byte kind) {
        super();
        this.kind = kind;
        this.map = singletonMap;
        this.backing = serializable;
    }

    @Override
    public final int copyToArray(Object[] objArr) {
        switch (this.kind) {
            case 0:
                ImmutableList immutableList = this.view;
                if (immutableList == null) {
                    immutableList = new EntryList(this);
                    this.view = immutableList;
                }
                return immutableList.copyToArray(objArr);
            default:
                return ((ImmutableList) this.backing).copyToArray(objArr);
        }
    }

    @Override
    public final boolean contains(Object obj) {
        switch (this.kind) {
            case 0:
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    // An entry counts only if its value is non-null and equals the map's value for
                    // its key.
                    return value != null && value.equals(this.map.get(key));
                }
                return false;
            default:
                // A key is present when the map returns a non-null value for it.
                return this.map.get(obj) != null;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Set) {
            Set set = (Set) obj;
            try {
                // Set equality by size plus containment. A NullPointerException or
                // ClassCastException during the check is treated as unequal.
                if (size() == set.size() && containsAll(set)) {
                    return true;
                }
                return false;
            } catch (NullPointerException e) {
                return false;
            } catch (ClassCastException e2) {
                return false;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = 0;
        for (Object next : this) {
            // Sums element hashes with null counted as 0, matching Set.hashCode.
            i = (next != null ? next.hashCode() : 0) + i;
        }
        return i;
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                ImmutableList immutableList = this.view;
                if (immutableList == null) {
                    immutableList = new EntryList(this);
                    this.view = immutableList;
                }
                return immutableList.listIterator(0);
            default:
                return ((ImmutableList) this.backing).listIterator(0);
        }
    }

    @Override
    public final int size() {
        switch (this.kind) {
            case 0:
                // Both kinds always report exactly one element.
                return 1;
            default:
                return 1;
        }
    }
}
