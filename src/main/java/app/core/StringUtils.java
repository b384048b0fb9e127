package app.core;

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
        int index = StringUtils2.indexOf(str, str2, 0, z);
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
            index = StringUtils2.indexOf(str, str2, index + i, z);
        } while (index > 0);
        // Copies the text after the last match.
        sb.append((CharSequence) str, i2, str.length());
        return sb.toString();
    }

    public static String replace(String str, String str2, String str3) {
        return replaceWith(str, str2, str3, false);
    }

    public static boolean startsWithString(String str, String str2) {
        str.getClass();
        return str.startsWith(str2);
    }
}
