package app.core;

import java.util.List;

import kotlin.collections.ArraysKt;

/** Kotlin's listOf(vararg) under its obfuscated name. */
public final class o4 {
    private o4() {
    }

    public static <T> List<T> b(T[] elements) {
        return ArraysKt.asList(elements);
    }
}
