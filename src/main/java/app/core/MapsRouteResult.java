package app.core;

/** Distance and driving time of one route from the Distance Matrix API. */
public final class MapsRouteResult {
    /**
     * Values are stored as given, with no rounding and no range check.
     */
    public final double distanceKm;
    public final int durationMin;

    public MapsRouteResult(double distanceKm, int durationMin) {
        this.distanceKm = distanceKm;
        this.durationMin = durationMin;
    }
}
