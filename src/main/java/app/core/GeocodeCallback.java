package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.util.Log;

/**
 * Result of geocoding one address of a trip (TripKmlExporter.geocodeTrip): invoke(lat, lng) stores
 * the point as the trip's pickup or destination coordinates (the trip is found by its timestamp);
 * (null, null) means no result and stores nothing. refLat/refLon, the driver's position at the
 * trip, only feed the log.
 */
public final class GeocodeCallback implements CoroutineBlock {
    public final boolean mapsLog;
    public final String query;
    public final Context context;
    public final long timestamp;
    public final double refLat;
    public final double refLon;
    public final boolean isPickup;

    public GeocodeCallback(boolean mapsLog, String query, Context context, long timestamp, double refLat, double refLon, boolean isPickup) {
        this.mapsLog = mapsLog;
        this.query = query;
        this.context = context;
        this.timestamp = timestamp;
        this.refLat = refLat;
        this.refLon = refLon;
        this.isPickup = isPickup;
    }

    @Override
    public final Object invoke(Object lat, Object lng) {
        String tipoLog = this.isPickup ? "Pickup" : "Destino";
        // Either coordinate missing counts as no result and leaves the row untouched.
        if (lat == null || lng == null) {
            if (this.mapsLog) {
                Log.w("EODebug", "[GEO_FAIL] Viaje=" + this.timestamp + " tipo=" + tipoLog + " sin resultado para '" + this.query + "'");
            }
            return UnitObject.INSTANCE;
        }
        // Any Number subtype works here; a value that is not a Number throws ClassCastException.
        double latitude = ((Number) lat).doubleValue();
        double longitude = ((Number) lng).doubleValue();
        ContentValues values = new ContentValues();
        values.put(this.isPickup ? "pickupLatitude" : "destLatitude", latitude);
        values.put(this.isPickup ? "pickupLongitude" : "destLongitude", longitude);
        // Updates every trip_history row with this timestamp; rows is 0 when none matches.
        int rows = TripDatabaseHelper.PROVIDER.getInstance(this.context).getWritableDatabase()
                .update("trip_history", values, "timestamp = ?", new String[]{String.valueOf(this.timestamp)});
        if (this.mapsLog) {
            String distance = "";
            // A zero coordinate is read as no reference point, so the distance is left out of the
            // log.
            if (this.refLat != 0.0 && this.refLon != 0.0) {
                float[] meters = new float[1];
                Location.distanceBetween(this.refLat, this.refLon, latitude, longitude, meters);
                // Meters to km with two decimals, e.g. 1534 m gives 1.53; the default locale may
                // print a comma.
                distance = " a " + String.format("%.2f", meters[0] / 1000.0) + " km de la referencia";
            }
            Log.d("EODebug", "[GEO_OK] Viaje=" + this.timestamp + " tipo=" + tipoLog + " -> " + latitude + "," + longitude + distance + " (filas=" + rows + ")");
        }
        return UnitObject.INSTANCE;
    }
}
