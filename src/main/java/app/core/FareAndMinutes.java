package app.core;

/** A distance and a time read together from one offer line (pattern groups 2 and 1). */
public final class FareAndMinutes {
    /**
     * Boxed, so either value may be null.
     */
    public final Double distance;
    public final Integer minutes;

    public FareAndMinutes(Double distance, Integer minutes) {
        this.distance = distance;
        this.minutes = minutes;
    }
}
