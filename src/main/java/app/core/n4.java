package app.core;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

/** Kotlin's CollectionsKt under its obfuscated name. */
public final class n4 {
    private n4() {
    }

    /** last */
    public static Object i(List list) {
        return CollectionsKt.last(list);
    }

    /** joinToString with only the separator given (62 is the default mask for the rest). */
    public static String l(Iterable items, CharSequence separator, Object prefix, int mask) {
        return CollectionsKt.joinToString(items, separator, "", "", -1, "...", null);
    }

    /** minOrNull */
    public static Double n(Iterable<Double> values) {
        return CollectionsKt.minOrNull(values);
    }

    /** sortedWith */
    public static List r(Iterable items, Comparator comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    /** toList */
    public static List u(Iterable items) {
        return CollectionsKt.toList(items);
    }
}
