/*
 * Checks floating-point text before handing it to the JDK parsers, so parseDoubleOrNull and
 * parseFloatOrNull give null for malformed input instead of throwing. isFloatLiteral scans once
 * from left to right between start and end bounds that first shrink past whitespace. It returns as
 * soon as the rest of the text cannot match. Any NumberFormatException that still escapes the JDK
 * parse is also turned into null.
 */
package app.core;

public abstract class NumberParser extends NumberParserBase {
    // Checks whether the trimmed string is an optionally signed decimal or hexadecimal
    // floating-point literal (with optional exponent and f/d suffix), or NaN/Infinity.
    public static final boolean isFloatLiteral(String str) {
        int end = str.length() - 1;
        int start;
        // Chars at or below space count as whitespace, as in String.trim; an empty or all-blank
        // string returns false.
        for (start = 0; start <= end && str.charAt(start) <= ' '; start++) {
        }
        if (start > end) {
            return false;
        }
        for (; end > start && str.charAt(end) <= ' '; end--) {
        }
        if (str.charAt(start) == '+' || str.charAt(start) == '-') {
            start++;
        }
        if (start > end) {
            return false;
        }
        boolean isHex;
        // A lone zero is already a complete literal, so "-0" returns true here.
        if (str.charAt(start) == '0') {
            int next = start + 1;
            if (next > end) {
                return true;
            }
            // OR-ing 0x20 lowers ASCII letters, so 120 ('x') matches both x and X; the same trick
            // handles e, p, f and d further down.
            if ((str.charAt(next) | 0x20) == 120) {
                start += 2;
                int pos;
                for (pos = start; pos <= end; pos++) {
                    char ch = str.charAt(pos);
                    // Subtracting and masking to 16 bits turns each range test into one unsigned
                    // compare, because chars below '0' wrap to large values. The scan stops at the
                    // first char that is neither 0-9 nor a-f in either case.
                    if ((ch - 48 & 0xffff) >= 10 && ((ch | 0x20) - 97 & 0xffff) >= 6) {
                        break;
                    }
                }
                boolean hasIntegerDigits = start != pos;
                if (pos <= end) {
                    boolean hasFractionDigits;
                    if (str.charAt(pos) == '.') {
                        pos++;
                        int fractionEnd;
                        for (fractionEnd = pos; fractionEnd <= end; fractionEnd++) {
                            char ch = str.charAt(fractionEnd);
                            if ((ch - 48 & 0xffff) >= 10 && ((ch | 0x20) - 97 & 0xffff) >= 6) {
                                break;
                            }
                        }
                        hasFractionDigits = pos != fractionEnd;
                        pos = fractionEnd;
                    } else {
                        hasFractionDigits = false;
                    }
                    // A hex literal needs digits on at least one side of the point; "0x." sets
                    // start to -1.
                    if (hasIntegerDigits || hasFractionDigits) {
                        start = pos;
                    } else {
                        start = -1;
                    }
                } else {
                    start = -1;
                }
                // Hex literals must carry a p exponent, so running out of text fails: "0x1.8"
                // returns false while "0x1.8p1" goes on.
                if (start == -1 || start > end) {
                    return false;
                }
                isHex = true;
            } else {
                isHex = false;
            }
        } else {
            isHex = false;
        }
        if (!isHex) {
            int pos;
            for (pos = start; pos <= end && (str.charAt(pos) - 48 & 0xffff) < 10; pos++) {
            }
            boolean hasIntegerDigits = start != pos;
            if (pos > end) {
                start = pos;
            } else {
                boolean hasFractionDigits;
                if (str.charAt(pos) == '.') {
                    pos++;
                    for (start = pos; start <= end && (str.charAt(start) - 48 & 0xffff) < 10; start++) {
                    }
                    hasFractionDigits = pos != start;
                } else {
                    start = pos;
                    hasFractionDigits = false;
                }
                // With no digits, the rest must be exactly NaN or Infinity, chosen by the
                // remaining length. For example, "-Infinity" has start 1 and end 8, matches at
                // start, and returns true.
                if (!hasIntegerDigits && !hasFractionDigits) {
                    String special;
                    if (end == start + 2) {
                        special = "NaN";
                    } else if (end == start + 7) {
                        special = "Infinity";
                    } else {
                        special = null;
                    }
                    if (special == null || StringUtils.indexOf(str, special, start, false) != start) {
                        start = -1;
                    } else {
                        start = end + 1;
                    }
                }
            }
            if (start == -1) {
                return false;
            }
            if (start > end) {
                return true;
            }
        }
        int pos = start + 1;
        // Without an exponent marker, a decimal may end only in a single f or d: "2f" is true,
        // "2fx" is false.
        int marker = str.charAt(start) | 0x20;
        if (marker != (isHex ? 112 : 101)) {
            return !isHex && (marker == 102 || marker == 100) && pos > end;
        }
        if (pos > end) {
            return false;
        }
        if (str.charAt(pos) == '+' || str.charAt(pos) == '-') {
            pos = start + 2;
            if (pos > end) {
                return false;
            }
        }
        int digitsStart = pos;
        for (; pos <= end && (str.charAt(pos) - 48 & 0xffff) < 10; pos++) {
        }
        // An exponent needs at least one digit, so "1e+f" is rejected too.
        if (pos == digitsStart) {
            return false;
        }
        if (pos > end) {
            return true;
        }
        // At most one char may follow the exponent digits, and it must be a suffix: "1e10d" is
        // true, "1e10dd" is false.
        if (pos == end) {
            int suffix = str.charAt(pos) | 0x20;
            return suffix == 102 || suffix == 100;
        }
        return false;
    }

    public static Double parseDoubleOrNull(String str) {
        Double d = null;
        // A null argument throws NullPointerException here instead of giving null.
        str.getClass();
        try {
            if (isFloatLiteral(str)) {
                d = Double.valueOf(Double.parseDouble(str));
            }
        } catch (NumberFormatException e) {
        }
        return d;
    }

    public static Float parseFloatOrNull(String str) {
        Float f = null;
        str.getClass();
        try {
            // Too-large values such as "1e40" parse to infinity, not null, because
            // Float.parseFloat does not throw on overflow.
            if (isFloatLiteral(str)) {
                f = Float.valueOf(Float.parseFloat(str));
            }
        } catch (NumberFormatException e) {
        }
        return f;
    }
}
