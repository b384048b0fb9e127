package app.core;

/** Static helpers. */
public final class Helpers {
    /** String concatenation as Kotlin's stringPlus: a null part reads "null". */
    public static String concat(String first, Object second) {
        // A null second reads as the text null, e.g. concat("a", null) is "anull".
        return first + second;
    }

    /** The three parts joined in order. */
    public static String wrap(String prefix, Object middle, String suffix) {
        return prefix + middle + suffix;
    }

    /** One step of a data class hashCode: (acc + value) * multiplier. */
    public static int hashCombine(int value, int acc, int multiplier) {
        // Integer.hashCode(value) is value itself, e.g. hashCombine(3, 7, 31) = (7 + 3) * 31 =
        // 310; overflow wraps.
        return (acc + Integer.hashCode(value)) * multiplier;
    }
}
