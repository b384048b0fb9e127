package app.core;

import java.util.AbstractMap;
import java.util.Map;

/** Pairs a field property map with the tag level it sits at. */
public final class MessageHandler {
    public static Map.Entry<Object, Integer> createHolder(Object inner, int level) {
        return new AbstractMap.SimpleImmutableEntry<>(inner, level);
    }
}
