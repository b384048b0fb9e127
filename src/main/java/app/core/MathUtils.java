package app.core;

/** Kotlin's RangesKt facade: coerceIn, until and step. */
public final class MathUtils {
    private MathUtils() {
    }

    /** value held within minimum..maximum. */
    public static int clamp(int value, int minimum, int maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + ".");
        }
        // Example: clamp(12, 0, 10) is 10 and clamp(-3, 0, 10) is 0.
        return value < minimum ? minimum : Math.min(value, maximum);
    }

    public static float clamp(float value, float minimum, float maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + ".");
        }
        return value < minimum ? minimum : Math.min(value, maximum);
    }

    /** start until endExclusive, with step 1. */
    public static IntIterator range(int start, int endExclusive) {
        // Example: range(0, 3) covers 0, 1 and 2.
        return new IntIterator(start, endExclusive - 1, 1);
    }

    /** The same range taken every step values; last becomes the last value reached. */
    public static IntIterator withStep(IntIterator range, int step) {
        if (step <= 0) {
            throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
        }
        // Moves last down onto the step, so first 0, last 10, step 3 gives last 9 (10 - 10 % 3).
        // An empty range keeps its last.
        int last = range.first > range.last ? range.last : range.last - (range.last - range.first) % step;
        return new IntIterator(range.first, last, step);
    }
}
