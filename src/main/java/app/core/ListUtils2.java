package app.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Kotlin's list builders (CollectionsKt) under the name the callers use. */
public final class ListUtils2 {
    private ListUtils2() {
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        return elements.length > 0 ? Arrays.asList(elements) : Collections.<T>emptyList();
    }

    public static <T> List<T> singletonList(T element) {
        return Collections.singletonList(element);
    }
}
