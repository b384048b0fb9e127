package app.core;

import java.util.Collection;

/** Kotlin's collection-size helpers. */
public final class CollectionUtils2 {
    private CollectionUtils2() {
    }

    /** collectionSizeOrDefault(10): the size of a Collection, else 10 (an ArrayList capacity). */
    public static int sizeOrDefault(Iterable<?> iterable) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : 10;
    }
}
