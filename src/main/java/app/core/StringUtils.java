package app.core;

import kotlin.text.StringsKt;

public abstract class StringUtils extends IntegerParser {
    public static boolean endsWithOptionalCase(String str, String str2, boolean z) {
        // In the ignore-case branch, a suffix longer than str gives a negative offset, and
        // regionMatches returns false.
        return !z ? str.endsWith(str2) : str.regionMatches(true, str.length() - str2.length(), str2, 0, str2.length());
    }

    public static boolean equalsIgnoreCaseNullable(String str, String str2) {
        // null equals only null. A non-null str compared with null is false.
        return str == null ? str2 == null : str.equalsIgnoreCase(str2);
    }

    /**
     * repeat(3, "ab") gives "ababab". A negative count throws, and 0 or an empty string gives "".
     */
    public static String repeat(int i, String str) {
        if (i < 0) {
            throw new IllegalArgumentException(("Count 'n' must be non-negative, but was " + i + ".").toString());
        }
        if (i == 0) {
            return "";
        }
        if (i == 1) {
            return str.toString();
        }
        int length = str.length();
        if (length != 0) {
            if (length != 1) {
                StringBuilder sb = new StringBuilder(str.length() * i);
                int count = 1;
                if (1 <= i) {
                    while (true) {
                        sb.append((CharSequence) str);
                        if (count == i) {
                            break;
                        }
                        count++;
                    }
                }
                return sb.toString();
            }
            // A single character fills a char array directly instead of appending strings.
            char single = str.charAt(0);
            char[] chars = new char[i];
            for (int i3 = 0; i3 < i; i3++) {
                chars[i3] = single;
            }
            return new String(chars);
        }
        return "";
    }

    /**
     * Replaces every match of str2 with str3. replace("a.b.c", ".", "-") gives "a-b-c". z turns on
     * ignore-case matching.
     */
    public static String replaceWith(String str, String str2, String str3, boolean z) {
        str.getClass();
        int index = indexOf(str, str2, 0, z);
        if (index < 0) {
            return str;
        }
        int length = str2.length();
        // An empty pattern would match at the same index forever; stepping at least 1 keeps the
        // search moving.
        int i = length >= 1 ? length : 1;
        int length2 = str.length() - length;
        int length3 = str3.length() + length2;
        // Only int overflow can make the size negative, and it is reported as OutOfMemoryError.
        if (length3 < 0) {
            throw new OutOfMemoryError();
        }
        StringBuilder sb = new StringBuilder(length3);
        int i2 = 0;
        do {
            sb.append((CharSequence) str, i2, index);
            sb.append(str3);
            i2 = index + length;
            // Stops once a match sits at the end of str, because there is nothing further to
            // search.
            if (index >= str.length()) {
                break;
            }
            index = indexOf(str, str2, index + i, z);
        } while (index > 0);
        // Copies the text after the last match.
        sb.append((CharSequence) str, i2, str.length());
        return sb.toString();
    }

    public static String replace(String str, String str2, String str3) {
        return replaceWith(str, str2, str3, false);
    }

    /** Kotlin's isBlank: empty or only whitespace. */
    public static boolean isBlank(CharSequence str) {
        for (int i = 0; i < str.length(); i++) {
            if (!CharsKt.isWhitespaceChar(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Kotlin's isEmpty: no characters. */
    public static boolean isEmpty(CharSequence str) {
        return str.length() == 0;
    }

    /** Kotlin's trim: without leading and trailing whitespace. */
    public static CharSequence trim(CharSequence str) {
        int start = 0;
        int end = str.length();
        while (start < end && CharsKt.isWhitespaceChar(str.charAt(start))) {
            start++;
        }
        while (end > start && CharsKt.isWhitespaceChar(str.charAt(end - 1))) {
            end--;
        }
        return str.subSequence(start, end);
    }

    /**
     * Kotlin's indexOf(String, startIndex, ignoreCase): the first index at or after startIndex
     * where other starts, or -1.
     */
    public static int indexOf(CharSequence str, String other, int startIndex, boolean ignoreCase) {
        if (!ignoreCase && str instanceof String) {
            return ((String) str).indexOf(other, startIndex);
        }
        String text = str.toString();
        for (int index = Math.max(startIndex, 0); index <= text.length(); index++) {
            if (other.regionMatches(ignoreCase, 0, text, index, other.length())) {
                return index;
            }
        }
        return -1;
    }

    /** Kotlin's indexOf(Char, startIndex); the mask stands for the defaulted ignoreCase. */
    public static int indexOf(String str, char c, int startIndex, int mask) {
        return str.indexOf(c, startIndex);
    }

    /** Kotlin's lastIndexOf(Char, startIndex): searching backwards from startIndex. */
    public static int lastIndexOf(String str, char c, int startIndex, int mask) {
        return str.lastIndexOf(c, startIndex);
    }

    /** Kotlin's contains(CharSequence, ignoreCase). */
    public static boolean contains(String str, String other, boolean ignoreCase) {
        return indexOf(str, other, 0, ignoreCase) >= 0;
    }

    /** Kotlin's lines(): the text split at \r\n, \n or \r, without the breaks. */
    public static java.util.List<String> lines(CharSequence str) {
        java.util.ArrayList<String> lines = new java.util.ArrayList<>();
        LineIterator iterator = new LineIterator(str);
        while (iterator.hasNext()) {
            lines.add((String) iterator.next());
        }
        return lines;
    }

    /** Kotlin's take(n): the first n characters, or the whole string when it is shorter. */
    public static String take(int n, String str) {
        if (n < 0) {
            throw new IllegalArgumentException(("Requested character count " + n + " is less than zero.").toString());
        }
        return str.substring(0, Math.min(n, str.length()));
    }

    /**
     * Kotlin's split(vararg delimiters): the parts between the delimiters, empty ones included
     * ("a,,b" gives "a", "", "b"). Where several delimiters match at one place, the first listed
     * wins.
     */
    public static java.util.List<String> split(CharSequence str, String[] delimiters) {
        String text = str.toString();
        java.util.ArrayList<String> parts = new java.util.ArrayList<>();
        int start = 0;
        while (true) {
            int found = -1;
            String delimiter = null;
            for (String candidate : delimiters) {
                int index = candidate.isEmpty() ? -1 : text.indexOf(candidate, start);
                if (index >= 0 && (found < 0 || index < found)) {
                    found = index;
                    delimiter = candidate;
                }
            }
            if (found < 0) {
                parts.add(text.substring(start));
                return parts;
            }
            parts.add(text.substring(start, found));
            start = found + delimiter.length();
        }
    }

    public static boolean startsWithString(String str, String str2) {
        str.getClass();
        return str.startsWith(str2);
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
}
