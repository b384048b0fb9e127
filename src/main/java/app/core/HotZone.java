package app.core;

/** One area where trips were offered, with the averages of those trips; built by RadarLoadTask kind 7. */
public final class HotZone {
    public final Zone heatLevel;
    /**
     * The averages below are taken over these tripCount trips.
     */
    public final int tripCount;
    public final double avgHourly;
    public final double avgPerKm;
    public final double avgPrice;
    public final double score;
    /** From the last known location; null without one. */
    public final Double distanceKm;
    /**
     * The point handed to the maps app when the driver opens the zone there.
     */
    public final double centerLat;
    public final double centerLon;

    public HotZone(Zone heatLevel, int tripCount, double avgHourly, double avgPerKm, double avgPrice, double score,
                   Double distanceKm, double centerLat, double centerLon) {
        this.heatLevel = heatLevel;
        this.tripCount = tripCount;
        this.avgHourly = avgHourly;
        this.avgPerKm = avgPerKm;
        this.avgPrice = avgPrice;
        this.score = score;
        this.distanceKm = distanceKm;
        this.centerLat = centerLat;
        this.centerLon = centerLon;
    }
}
