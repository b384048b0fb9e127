/*
 * Implements a read-only Map that reports exactly one mapping, with the key in entries[0] and the
 * value in entries[1]. Every method switches on mode, and the case 0 branch runs the same steps as
 * the default branch, apart from the form of the null check in get. containsKey and getOrDefault
 * go through get, and containsValue goes through the values view. The key set, values and entry
 * set are built from the shared entries array on first request, cached in transient fields and
 * reused; equals, hashCode and toString walk the entry set view. Every mutating call throws
 * UnsupportedOperationException.
 */
package app.core;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class SingletonMap extends Object implements Map, Serializable
{
    // --- selects which view classes back the map ---
    public final byte mode;

    // --- fields ---
    // holds the single key at index 0 and its value at index 1
    public final transient Object[] entries;

    /**
     * Each view is null until its accessor first builds it, and the same object is returned on
     * later calls; the fields are typed AbstractCollection but are cast to MapViewSet or
     * SingletonImmutableList when read.
     */
    public transient AbstractCollection entrySetView;
    public transient AbstractCollection keySetView;
    public transient AbstractCollection valuesView;

    // --- constructor ---
    public SingletonMap(Object[] entries, byte mode)
    {
        this.mode = mode;
        // The array is stored as given, not copied, so later writes to it change what get returns.
        this.entries = entries;
    }

    // --- mutators ---
    @Override
    public final Object put(Object key, Object value)
    {
        // The mapping is fixed: both branches throw before looking at the key or value.
        switch(mode)
        {
            default:
            {
                throw new UnsupportedOperationException();
            }
            case 0:
            {
                throw new UnsupportedOperationException();
            }
        }
    }

    @Override
    public final void putAll(Map otherMap)
    {
        // Rejects any argument, even an empty map.
        switch(mode)
        {
            default:
            {
                throw new UnsupportedOperationException();
            }
            case 0:
            {
                throw new UnsupportedOperationException();
            }
        }
    }

    @Override
    public final Object remove(Object key)
    {
        // Throws even when the key is absent.
        switch(mode)
        {
            default:
            {
                throw new UnsupportedOperationException();
            }
            case 0:
            {
                throw new UnsupportedOperationException();
            }
        }
    }

    @Override
    public final void clear()
    {
        // Throws even though the call would change nothing about the reported size.
        switch(mode)
        {
            default:
            {
                throw new UnsupportedOperationException();
            }
            case 0:
            {
                throw new UnsupportedOperationException();
            }
        }
    }

    // --- views ---
    @Override
    public final Collection values()
    {
        // On the first call, builds a SingletonImmutableList from entries and 1, the value's slot,
        // and stores it in valuesView for reuse.
        switch(mode)
        {
            default:
            {
                SingletonImmutableList vals;

                vals = (SingletonImmutableList) valuesView;

                if(vals == null)
                {
                    vals = new SingletonImmutableList(entries, 1);
                    valuesView = vals;
                }

                return vals;
            }
            case 0:
            {
                SingletonImmutableList vals;

                vals = (SingletonImmutableList) valuesView;

                if(vals == null)
                {
                    vals = new SingletonImmutableList(entries, 1);
                    valuesView = vals;
                }

                return vals;
            }
        }
    }

    @Override
    public final Set keySet()
    {
        MapViewSet keyView;
        MapViewSet keyViewAlt;
        SingletonImmutableList keys;
        SingletonImmutableList keysAlt;

        // The key list is given index 0 and wrapped in a MapViewSet with flag 1; entrySet instead
        // passes the raw array with flag 0.
        switch(mode)
        {
            default:
            {
                keyView = (MapViewSet) keySetView;

                if(keyView == null)
                {
                    keys = new SingletonImmutableList(entries, 0);
                    keyView = new MapViewSet(this, keys, (byte) 1);
                    keySetView = keyView;
                }

                return keyView;
            }

            case 0:
            {
                keyViewAlt = (MapViewSet) keySetView;

                if(keyViewAlt == null)
                {
                    keysAlt = new SingletonImmutableList(entries, 0);
                    keyViewAlt = new MapViewSet(this, keysAlt, (byte) 1);
                    keySetView = keyViewAlt;
                }

                return keyViewAlt;
            }
        }
    }

    @Override
    public final Set entrySet()
    {
        MapViewSet entryView;
        MapViewSet entryViewAlt;

        // The entry view takes this map and the whole entries array; equals, hashCode and toString
        // all depend on it.
        switch(mode)
        {
            default:
            {
                entryView = (MapViewSet) entrySetView;

                if(entryView == null)
                {
                    entryView = new MapViewSet(this, entries, (byte) 0);
                    entrySetView = entryView;
                }

                return entryView;
            }

            case 0:
            {
                entryViewAlt = (MapViewSet) entrySetView;

                if(entryViewAlt == null)
                {
                    entryViewAlt = new MapViewSet(this, entries, (byte) 0);
                    entrySetView = entryViewAlt;
                }

                return entryViewAlt;
            }
        }
    }

    // --- defaults ---
    @Override
    public final Object getOrDefault(Object key, Object defaultValue)
    {
        Object value;

        // get returns null both for a null key and for a key that does not match, so defaultValue
        // is returned in both cases; a matching key never yields null, because get throws on a
        // null stored value.
        switch(mode)
        {
            default:
            {
                value = get(key);

                if(value != null) return value;
                else return defaultValue;
            }

            case 0:
            {
                value = get(key);

                if(value != null) return value;
                else return defaultValue;
            }
        }
    }

    // --- equality, hash, string ---
    @Override
    public final boolean equals(Object other)
    {
        Map otherMap;

        // Follows the Map contract by comparing entry sets, so any Map holding the same single
        // mapping compares equal, whatever its class.
        switch(mode)
        {
            default:
            {
                if(this == other) return true;
                else if(other instanceof Map)
                {
                    otherMap = (Map) other;
                    return entrySet().equals(otherMap.entrySet());
                }
                else return false;
            }

            case 0:
            {
                if(this == other) return true;
                else if(other instanceof Map)
                {
                    otherMap = (Map) other;
                    return entrySet().equals(otherMap.entrySet());
                }
                else return false;
            }
        }
    }

    @Override
    public final int hashCode()
    {
        MapViewSet entryView;
        MapViewSet entryViewAlt;
        int hash;
        Iterator iter;
        Object next;

        // The hash is the sum of the entries' hash codes, as Map.hashCode requires; with one entry
        // it equals that entry's hashCode.
        hash = 0;

        switch(mode)
        {
            default:
            {
                entryView = (MapViewSet) entrySetView;

                // Reads entrySetView directly instead of calling entrySet, but builds and caches
                // the same view when it is absent.
                if(entryView == null)
                {
                    entryView = new MapViewSet(this, entries, (byte) 0);
                    entrySetView = entryView;
                }

                iter = entryView.iterator();

                while(iter.hasNext())
                {
                    next = iter.next();
                    hash += next == null ? 0 : next.hashCode();
                }

                return hash;
            }
            case 0:
            {
                entryViewAlt = (MapViewSet) entrySetView;

                if(entryViewAlt == null)
                {
                    entryViewAlt = new MapViewSet(this, entries, (byte) 0);
                    entrySetView = entryViewAlt;
                }

                iter = entryViewAlt.iterator();

                while(iter.hasNext())
                {
                    next = iter.next();
                    hash += next == null ? 0 : next.hashCode();
                }

                return hash;
            }
        }
    }

    @Override
    public final String toString()
    {
        MapViewSet entryView;
        MapViewSet entryViewAlt;
        StringBuilder sb;
        boolean first;
        Iterator iter;
        Entry entry;

        first = true;

        switch(mode)
        {
            default:
            {
                // Math.min(8, 2^30) evaluates to 8, which is only the builder's initial capacity;
                // longer text grows it.
                sb = new StringBuilder((int) Math.min(1L << 3, 1L << 30));
                sb.append('{');

                entryView = (MapViewSet) entrySet();
                iter = entryView.iterator();

                while(iter.hasNext())
                {
                    entry = (Entry) iter.next();

                    // The separator goes only before entries after the first, so key "a" with
                    // value 1 prints {a=1}.
                    if(!first) sb.append(", ");

                    sb.append(entry.getKey());
                    sb.append('=');
                    sb.append(entry.getValue());

                    first = false;
                }

                return sb.append('}').toString();
            }
            case 0:
            {
                sb = new StringBuilder((int) Math.min(1L << 3, 1L << 30));
                sb.append('{');

                entryViewAlt = (MapViewSet) entrySet();
                iter = entryViewAlt.iterator();

                while(iter.hasNext())
                {
                    entry = (Entry) iter.next();

                    if(!first) sb.append(", ");

                    sb.append(entry.getKey());
                    sb.append('=');
                    sb.append(entry.getValue());

                    first = false;
                }

                return sb.append('}').toString();
            }
        }
    }

    @Override
    public final boolean isEmpty()
    {

        switch(mode)
        {
            // size and isEmpty are constants: the map always reports one entry, whatever the array
            // holds.
            default: return false;
            case 0: return false;
        }
    }

    @Override
    public final int size()
    {

        switch(mode)
        {
            default: return 1;
            case 0: return 1;
        }
    }

    @Override
    public final boolean containsKey(Object key)
    {
        Object value;

        // Because get never returns null for a matching key, this is true only when key equals
        // entries[0]; a null key gives false.
        switch(mode)
        {
            default:
            {
                value = get(key);

                return value != null;
            }
            case 0:
            {
                value = get(key);

                return value != null;
            }
        }
    }

    @Override
    public final boolean containsValue(Object value)
    {
        SingletonImmutableList vals;
        SingletonImmutableList valsAlt;

        switch(mode)
        {
            default:
            {
                vals = (SingletonImmutableList) valuesView;

                if(vals == null)
                {
                    vals = new SingletonImmutableList(entries, 1);
                    valuesView = vals;
                }

                // Membership is decided by the values list's contains; valuesView is created and
                // cached first if needed.
                return vals.contains(value);
            }
            case 0:
            {
                valsAlt = (SingletonImmutableList) valuesView;

                if(valsAlt == null)
                {
                    valsAlt = new SingletonImmutableList(entries, 1);
                    valuesView = valsAlt;
                }

                return valsAlt.contains(value);
            }
        }
    }

    @Override
    public final Object get(Object key)
    {
        Object key0;
        Object value;
        Object value0;

        switch(mode)
        {
            default:
            {
                value = null;

                // A null key skips the lookup and yields null, so a null key is never found.
                if(key != null)
                {
                    key0 = entries[0];
                    // getClass() is called only for its NullPointerException on a null stored key,
                    // the same check the case 0 branch makes with Objects.requireNonNull.
                    key0.getClass();

                    // The stored key's equals decides the match: a stored "id" matches a lookup of
                    // new String("id").
                    if(key0.equals(key))
                    {
                        value0 = entries[1];
                        // A null stored value also throws NullPointerException, so a matching key
                        // always yields a non-null value.
                        value0.getClass();

                        value = value0;
                    }
                }

                return value != null ? value : null;
            }

            case 0:
            {
                value = null;

                if(key != null)
                {
                    key0 = entries[0];
                    Objects.requireNonNull(key0);

                    if(key0.equals(key))
                    {
                        value0 = entries[1];
                        Objects.requireNonNull(value0);

                        value = value0;
                    }
                }

                return value != null ? value : null;
            }
        }
    }
}
