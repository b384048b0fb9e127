package app.core;

/** A passenger's star rating and, when shown, the number of trips behind it. */
public final class Rating {
    /**
     * Boxed types, so a missing rating or count can stay null.
     */
    public final Double rating;
    public final Integer count;

    public Rating(Double rating, Integer count) {
        this.rating = rating;
        this.count = count;
    }
}
