package app.core;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Static helpers. */
public final class ReflectUtil {
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Map singletonMap(Class<?> key, Object value) {
        return Collections.singletonMap(key, value);
    }

    public static Map<Class<?>, Object> singletonTypeMap(Class<?> key, Object value) {
        return Collections.singletonMap(key, value);
    }

    public static Map.Entry<Object, Integer> wrapWithLevel(Object inner, int level) {
        return new AbstractMap.SimpleImmutableEntry<>(inner, level);
    }

    public static Map<Object, Object> freezeMap(Map<?, ?> map) {
        return Collections.unmodifiableMap(new HashMap<>(map));
    }

    public static String join(String a, String b, String c) {
        return a + b + c;
    }

    public static ClassCastException classCastOf(Object value) {
        return new ClassCastException(String.valueOf(value == null ? null : value.getClass().getName()));
    }

    /** Appends a and b to the builder and returns its text (a data class toString's tail). */
    public static String appendTwo(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }
}
