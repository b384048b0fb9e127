package app.core;

/** Kotlin's RangesKt facade: coerceIn. */
public final class MathUtils {
    private MathUtils() {
    }

    /** value held within minimum..maximum. */
    public static int clamp(int value, int minimum, int maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + ".");
        }
        return value < minimum ? minimum : Math.min(value, maximum);
    }
}
