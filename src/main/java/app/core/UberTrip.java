/*
 * Value object for one trip, made of time and date strings plus a price, with equality and hashing
 * over all three fields.
 */
package app.core;

public final class UberTrip {
    public final String time;
    public final String dateStr;
    public final double price;

    /**
     * Fields are not null-checked; equals and hashCode dereference time directly, so a null time
     * makes them throw NullPointerException.
     */
    public UberTrip(String time, String dateStr, double price) {
        this.time = time;
        this.dateStr = dateStr;
        this.price = price;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UberTrip) {
                UberTrip trip = (UberTrip)other;
                // Price uses Double.compare, so NaN equals NaN and 0.0 differs from -0.0,
                // consistent with Double.hashCode below.
                return time.equals(trip.time) && dateStr.equals(trip.dateStr) && Double.compare(price, trip.price) == 0;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // hashString receives 31 times time's hash, the multiplier 31 and dateStr; price's hash is
        // then added.
        int hash = CommonHelpers.hashString(31 * time.hashCode(), 31, dateStr);
        return hash + Double.hashCode(price);
    }

    @Override
    public final String toString() {
        StringBuilder builder = CommonHelpers.builderFive("UberTrip(time=", time, ", dateStr=", dateStr, ", price=");
        builder.append(price);
        builder.append(")");
        return builder.toString();
    }
}
