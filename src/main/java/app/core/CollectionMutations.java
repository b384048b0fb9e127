/*
 * Static helpers that copy an Iterable into a collection and remove list elements that match a
 * predicate. Random-access lists use an index path; other lists use an iterator path.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

public abstract class CollectionMutations extends CollectionBasics {

    /**
     * A Collection source goes through one addAll call; any other Iterable is added element by
     * element in iteration order.
     */
    public static void addAllTo(Iterable iterable, Collection destination) {
        if (iterable instanceof Collection) {
            destination.addAll((Collection) iterable);
        } else {
            for (Object item : iterable) {
                destination.add(item);
            }
        }
    }

    /**
     * Removes, in place, every element for which predicate returns Boolean true. A
     * non-random-access list marked read-only without the mutable marker is rejected with a
     * class-cast error before anything changes.
     */
    public static void removeIf(List list, Invoker predicate) {
        if (!(list instanceof RandomAccess)) {
            if ((list instanceof ReadOnlyMarker) && !(list instanceof MutableIterableMarker)) {
                FunctionCastChecks.throwClassCast(list, "kotlin.collections.MutableIterable");
                throw null;
            }
            Iterator it = list.iterator();
            while (it.hasNext()) {
                if (((Boolean) predicate.invoke(it.next())).booleanValue()) {
                    it.remove();
                }
            }
            return;
        }
        // Compact the kept elements to the front, then drop the tail.
        int last = list.size() - 1;
        int index = 0;
        if (last >= 0) {
            int kept = 0;
            while (true) {
                Object obj = list.get(index);
                if (!((Boolean) predicate.invoke(obj)).booleanValue()) {
                    if (kept != index) {
                        list.set(kept, obj);
                    }
                    kept++;
                }
                if (index == last) {
                    // Example: for [a,b,c] with b matching, a stays at slot 0, c is written to
                    // slot 1, and kept ends at 2, so index becomes 2 and only the old last slot is
                    // dropped.
                    index = kept;
                    break;
                }
                index++;
            }
        }
        // Removal runs from the end back to index, so each removed element is the current last one
        // and nothing shifts. With an empty list, index stays 0 and nothing is removed.
        if (index < list.size()) {
            int removeAt = list.size() - 1;
            if (index <= removeAt) {
                while (true) {
                    list.remove(removeAt);
                    if (removeAt == index) {
                        return;
                    }
                    removeAt--;
                }
            }
        }
    }
}
