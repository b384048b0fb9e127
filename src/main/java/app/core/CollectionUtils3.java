package app.core;

import java.util.Collection;

/** Kotlin's addAll into a collection, under the name the callers use. */
public final class CollectionUtils3 {
    private CollectionUtils3() {
    }

    public static <T> boolean addAllTo(Iterable<? extends T> elements, Collection<? super T> destination) {
        boolean changed = false;
        for (T element : elements) {
            changed |= destination.add(element);
        }
        return changed;
    }
}
