/*
 * Static helpers that build lists and sets from varargs and raise an index overflow error.
 */
package app.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ArrayUtils {
    public static <T> java.util.List<T> singletonListOf(T obj) {
        return Collections.singletonList(obj);
    }

    public static <T> java.util.List<T> listOf(T... objArr) {
        java.util.List<T> list;
        // An empty call returns the shared EmptyListImpl instance. A non-empty call returns a
        // fixed-size Arrays.asList view backed by the caller's array, so set writes through to it.
        if (objArr.length > 0) {
            list = Arrays.asList(objArr);
        } else {
            list = EmptyListImpl.INSTANCE;
        }
        return list;
    }

    /** Kotlin's setOf: the distinct elements in their first-seen order; none gives the empty set. */
    public static <T> Set<T> setOf(T... elements) {
        if (elements.length == 0) {
            return Collections.emptySet();
        }
        return new LinkedHashSet<>(Arrays.asList(elements));
    }

    /**
     * Always throws an ArithmeticException and never returns normally.
     */
    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
