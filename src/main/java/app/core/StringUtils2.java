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

    /** Kotlin's removeSuffix: text without a trailing separator. */
    public static String stripSeparator(String text, String separator) {
        return StringsKt.removeSuffix(text, separator);
    }

    /** Text without the commas and whitespace at either end. */
    public static CharSequence stripEdges(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && (text.charAt(start) == ',' || Character.isWhitespace(text.charAt(start)))) {
            start++;
        }
        while (end > start && (text.charAt(end - 1) == ',' || Character.isWhitespace(text.charAt(end - 1)))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    public static boolean isBlank(String text) {
        return StringsKt.isBlank(text);
    }
}
