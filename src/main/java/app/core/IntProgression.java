package app.core;

/**
 * The ints from first towards last in steps of step. last is the last value actually reached, so
 * (1, 10, 4) holds 1, 5, 9 and its last is 9.
 */
public class IntProgression {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        // Negating MIN_VALUE overflows back to itself, which would break the negative-step branch
        // of lastElement.
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.first = start;
        this.last = lastElement(start, endInclusive, step);
        this.step = step;
    }

    /**
     * Floor modulo: always in [0, b) for positive b, e.g. mod(-3, 4) = 1.
     */
    private static int mod(int a, int b) {
        int m = a % b;
        return m >= 0 ? m : m + b;
    }

    private static int lastElement(int start, int end, int step) {
        if (step > 0) {
            // (1, 10, 4): mod(10, 4) = 2, mod(1, 4) = 1, so last = 10 - mod(1, 4) = 9.
            return start >= end ? end : end - mod(mod(end, step) - mod(start, step), step);
        }
        // (10, 1, -4): mod(10, 4) = 2, mod(1, 4) = 1, so last = 1 + 1 = 2, giving 10, 6, 2.
        return start <= end ? end : end + mod(mod(start, -step) - mod(end, -step), -step);
    }

    public boolean isEmpty() {
        return this.step > 0 ? this.first > this.last : this.first < this.last;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof IntProgression)) {
            return false;
        }
        IntProgression that = (IntProgression) other;
        // All empty progressions are equal, whatever their bounds and step.
        return (isEmpty() && that.isEmpty()) || (this.first == that.first && this.last == that.last && this.step == that.step);
    }

    @Override
    public int hashCode() {
        // Every empty progression hashes to -1, keeping hashCode consistent with equals.
        return isEmpty() ? -1 : 31 * (31 * this.first + this.last) + this.step;
    }

    @Override
    public String toString() {
        return this.step > 0 ? this.first + ".." + this.last + " step " + this.step : this.first + " downTo " + this.last + " step " + -this.step;
    }
}
