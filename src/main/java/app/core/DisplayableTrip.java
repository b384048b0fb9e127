/*
 * An immutable value that pairs a trip record with its decision result and the rule set version it
 * was judged under. It has field-by-field equality, hashing and a readable string form.
 */
package app.core;

import click.nivla.driver.earningsoptimizer.TripRecord;

public final class DisplayableTrip {
    public final TripRecord trip;
    public final DecisionResult classification;
    public final String ruleSetVersion;

    public DisplayableTrip(TripRecord trip, DecisionResult classification, String ruleSetVersion) {
        this.trip = trip;
        this.classification = classification;
        this.ruleSetVersion = ruleSetVersion;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // The trip and classification are compared by calling equals on this object's own
            // fields, so they must be non-null. The version goes through Equality.equal.
            return (obj instanceof DisplayableTrip) && this.trip.equals(((DisplayableTrip) obj).trip) && this.classification.equals(((DisplayableTrip) obj).classification) && Equality.equal(this.ruleSetVersion, ((DisplayableTrip) obj).ruleSetVersion);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields as (trip * 31 + classification) * 31 + version. For hashes 1, 2 and
        // 3 that gives (31 + 2) * 31 + 3 = 1026. All three fields must be non-null here.
        return this.ruleSetVersion.hashCode() + ((this.classification.hashCode() + (this.trip.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("DisplayableTrip(trip=");
        sb.append(this.trip);
        sb.append(", classification=");
        sb.append(this.classification);
        sb.append(", ruleSetVersion=");
        return CommonHelpers.appendTwo(sb, this.ruleSetVersion, ")");
    }
}
