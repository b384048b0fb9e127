package app.core;

import java.util.Arrays;
import java.util.List;

/** Kotlin's array helpers (ArraysKt): listOf over an array, indexOf in an array. */
public final class StringArrayCollector {
    private StringArrayCollector() {
    }

    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        // This returns a fixed-size view over the array: set writes through, and add or remove
        // throws.
        return Arrays.asList(items);
    }

    /** Kotlin's listOfNotNull: the given elements that are not null. */
    @SafeVarargs
    public static <T> List<T> collect(T... items) {
        // This builds a new mutable list, which is empty when every element is null.
        List<T> list = new java.util.ArrayList<>();
        for (T item : items) {
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /** Index of the first element equal to value, or -1. */
    public static int indexOf(Object[] array, Object value) {
        for (int i = 0; i < array.length; i++) {
            // The first match returns, so with duplicates the lowest index wins.
            if (CoroutineUtilsKt.areEqual(array[i], value)) {
                return i;
            }
        }
        return -1;
    }
}
