package app.core;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Static helpers. */
public final class Helpers {
    public static Map<Class<?>, Object> annotate(Class<?> key, Object value) {
        return Collections.singletonMap(key, value);
    }

    public static Map<Class<?>, Object> annotateMarker(Class<?> key, Object value) {
        return Collections.singletonMap(key, value);
    }

    public static Map.Entry<Object, Integer> withTag(Object inner, int level) {
        return new AbstractMap.SimpleImmutableEntry<>(inner, level);
    }

    public static Map<Class<?>, Object> build(Map<Class<?>, Object> map) {
        return Collections.unmodifiableMap(new HashMap<>(map));
    }

    public static ClassCastException classCastOf(Object value) {
        return new ClassCastException(String.valueOf(value == null ? null : value.getClass().getName()));
    }

    /** String concatenation as Kotlin's stringPlus: a null part reads "null". */
    public static String concat(String first, Object second) {
        return first + second;
    }

    /** The three parts joined in order. */
    public static String wrap(String prefix, Object middle, String suffix) {
        return prefix + middle + suffix;
    }

    /** One step of a data class hashCode: (acc + value) * multiplier. */
    public static int hashCombine(int value, int acc, int multiplier) {
        return (acc + Integer.hashCode(value)) * multiplier;
    }
}
