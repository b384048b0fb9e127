package app.core;

import kotlin.text.StringsKt;

/** Kotlin's string helpers (StringsKt) under the name the callers use. */
public final class StringUtils2 {
    private StringUtils2() {
    }

    public static boolean contains(String text, String other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static int indexOf(String text, String other, int startIndex, boolean ignoreCase) {
        return StringsKt.indexOf(text, other, startIndex, ignoreCase);
    }

    public static boolean isBlank(String text) {
        return StringsKt.isBlank(text);
    }
}
