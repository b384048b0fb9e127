package app.core;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Builds the field property maps of the encoders. */
public final class Bindings {
    public static Map<Class<?>, Object> singletonMap(Class<?> key, Object value) {
        return Collections.singletonMap(key, value);
    }

    public static Map.Entry<Object, Integer> wrapWithLevel(Object inner, int level) {
        return new AbstractMap.SimpleImmutableEntry<>(inner, level);
    }

    public static Map<Class<?>, Object> build(Map<Class<?>, Object> map) {
        return Collections.unmodifiableMap(new HashMap<>(map));
    }

    public static ClassCastException classCastOf(Object value) {
        return new ClassCastException(String.valueOf(value == null ? null : value.getClass().getName()));
    }
}
