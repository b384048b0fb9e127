package app.core;

import java.util.List;

import kotlin.text.StringsKt;

/** Kotlin's string helpers (StringsKt) under the name the parser uses. */
public final class StringExt {
    private StringExt() {
    }

    public static CharSequence trim(String text) {
        return StringsKt.trim(text);
    }

    public static List<String> lines(String text) {
        return StringsKt.lines(text);
    }

    public static boolean isBlank(String text) {
        // Null counts as blank here; the other helpers are not null-checked.
        return text == null || StringsKt.isBlank(text);
    }

    public static boolean contains(String text, String other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean containsChar(String text, char c) {
        return text.indexOf(c) >= 0;
    }

    /** indexOf(char) from startIndex; the mask stands for the defaulted arguments. */
    public static int indexOf(String text, char c, int startIndex, int mask) {
        // The mask is ignored, and a startIndex past the end gives -1.
        return text.indexOf(c, startIndex);
    }

    public static List<String> split(String text, String[] delimiters) {
        // The split is case-sensitive, and limit 0 means no limit on the number of parts.
        return StringsKt.split(text, delimiters, false, 0);
    }
}
