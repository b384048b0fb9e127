package app.core;

/**
 * An int progression (Kotlin's IntProgression): first, last and step, last being the last value
 * the step reaches; first past last (for a positive step) is empty.
 */
public final class IntIterator {
    public final int first;
    public final int last;
    public final int step;

    /**
     * No checks: step may be 0, and last is taken as given, not recomputed to a reached value.
     */
    public IntIterator(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }
}
