package app.core;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Static helpers. */
public final class CommonHelpers {
    /**
     * Immutable single-entry map; put, remove and clear on it throw UnsupportedOperationException.
     */
    public static Map<Class<?>, Object> singletonMap(Class<?> key, Object value) {
        return Collections.singletonMap(key, value);
    }

    public static Map.Entry<Object, Integer> wrapWithLevel(Object inner, int level) {
        return new AbstractMap.SimpleImmutableEntry<>(inner, level);
    }

    public static Map<Class<?>, Object> freezeMap(Map<Class<?>, Object> map) {
        // Copies first, so later changes to the passed map never show through the frozen one.
        return Collections.unmodifiableMap(new HashMap<>(map));
    }

    private static String typeName(Object value) {
        // The class name of value, or the text "null" when value is null.
        return String.valueOf(value == null ? null : value.getClass().getName());
    }

    public static ClassCastException classCastOf(Object value) {
        return new ClassCastException(typeName(value));
    }

    public static RuntimeException failure(Object value) {
        return new RuntimeException(typeName(value));
    }

    public static IllegalStateException unexpected(Object value) {
        return new IllegalStateException(typeName(value));
    }

    public static IllegalArgumentException unsupportedValue(Object value) {
        return new IllegalArgumentException(typeName(value));
    }

    public static UnsupportedOperationException unsupportedEncoding(Object value) {
        return new UnsupportedOperationException(typeName(value));
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    public static String concat4(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static String concat5(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    /** Appends a and b to the builder and returns its text (a data class toString's tail). */
    public static String appendTwo(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        // Returns all of the builder's text, including whatever sb already held.
        return sb.toString();
    }

    public static String concatInt(String s, int i) {
        return s + i;
    }

    /** A Kotlin string template's builder: the parts appended in order. */
    public static StringBuilder concatBuilder(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concatIntString(int i, String s) {
        // The int comes first: 5 and "x" give "5x", because the String operand makes +
        // concatenate.
        return i + s;
    }

    public static String concatStringIntString(String a, int i, String b) {
        return a + i + b;
    }

    /** The ordinal of an enum stored as 1-based int; 0 stands for null and throws. */
    public static int decrementNonZero(int value) {
        if (value == 0) {
            // Throwing null raises a NullPointerException, so 0 fails here. Any other value maps
            // down by one, e.g. 3 gives ordinal 2.
            throw null;
        }
        return value - 1;
    }

    /** One step of a data class hashCode over a String field: (acc + s.hashCode()) * multiplier. */
    public static int hashString(int acc, int multiplier, String s) {
        // Example: acc 1, multiplier 31, s "a" (hashCode 97) gives (1 + 97) * 31 = 3038. Overflow
        // wraps as int arithmetic, and a null s throws.
        return (acc + s.hashCode()) * multiplier;
    }

    /** A builder holding the five pieces in order (the head of a data class toString). */
    public static StringBuilder builderFive(String a, String b, String c, String d, String e) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b).append(c).append(d).append(e);
        return sb;
    }
}
