/*
 * Character helpers: a radix check that throws IllegalArgumentException for any radix outside 2 to
 * 36, a character equality test with optional case folding, and a whitespace test that also
 * accepts Unicode space separators.
 */
package app.core;

public abstract class CharsKt {
    public static final void checkRadix(int n) {
        if (2 <= n && n < 37) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("radix ");
        sb.append(n);
        sb.append(" was not in valid range ");

        // The range in the message is 2..36 inclusive, matching the check above. For example,
        // radix 40 gives "radix 40 was not in valid range " followed by the range's string form.
        IntRange range = new IntRange(2, 36, 1);
        sb.append(range);

        String message = sb.toString();
        IllegalArgumentException exception = new IllegalArgumentException(message);
        throw exception;
    }

    public static final boolean charsEqual(char c1, char c2, boolean ignoreCase) {
        if (c1 == c2) {
            return true;
        }

        if (!ignoreCase) {
            return false;
        }

        // Uppercase forms are compared first. The lowercase comparison after that catches pairs
        // whose uppercase forms differ but share a lowercase form.
        char upper1 = Character.toUpperCase(c1);
        char upper2 = Character.toUpperCase(c2);

        if (upper1 == upper2) {
            return true;
        }

        if (Character.toLowerCase(upper1) != Character.toLowerCase(upper2)) {
            return false;
        }

        return true;
    }

    public static final boolean isWhitespaceChar(char ch) {
        boolean result;

        if (!Character.isWhitespace(ch)) {
            if (!Character.isSpaceChar(ch)) {
                result = false;
            } else {
                result = true;
            }
        } else {
            result = true;
        }

        return result;
    }
}
