package app.core;

import android.location.Location;

import click.nivla.driver.earningsoptimizer.FlashService;
import click.nivla.driver.earningsoptimizer.HotZonesActivity;
import click.nivla.driver.earningsoptimizer.TripRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runnable that carries several unrelated deferred actions; the kind byte picks the action and the
 * type that target must have.
 */
public final class RadarLoadTask implements Runnable {
    public final byte kind;
    public final Object target;

    public RadarLoadTask(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 1:
                // App start: opens the trip database once, off the main thread, so its tables exist
                // before the first screen or scan needs them.
                TripDatabaseHelper.Companion.getInstance((android.content.Context) this.target).getWritableDatabase();
                // The database is opened only for the effect of opening it; the returned object is
                // not kept.
                return;
            case 5:
                // The flash has been on screen for its duration: stop the service, which removes it.
                FlashService.stopFlash((FlashService) this.target);
                return;
            case 7: {
                // Hot zones from the stored trips, handed to the UI thread (SaveRulesTask kind 1).
                HotZonesActivity activity = (HotZonesActivity) this.target;
                List<HotZone> zones = buildZones(TripDatabaseHelper.Companion.getInstance(activity).getAllTrips(), activity.getLastLocation());
                activity.runOnUiThread(new SaveRulesTask(zones, activity, (byte) 1));
                return;
            }
            default:
                return;
        }
    }

    // Trips with coordinates, grouped in cells of 0.01 degrees (about 1 km). A zone's score is its trip count times
    // its average pay per km; its heat level is its score against the best zone's, and the list is best first.
    static List<HotZone> buildZones(List<TripRecord> trips, Location from) {
        // LinkedHashMap keeps cells in first-seen order, and the stable sort below keeps that
        // order for zones with equal scores.
        Map<String, List<TripRecord>> cells = new LinkedHashMap<>();
        for (TripRecord trip : trips) {
            // 0,0 stands for a trip without a position. Such trips would otherwise all fall into
            // one false zone.
            if (trip.getLatitude() == 0.0 && trip.getLongitude() == 0.0) {
                continue;
            }
            // The key is made of rounded hundredths, so 19.4326, -99.1332 gives "1943:-9913".
            String cell = Math.round(trip.getLatitude() * 100) + ":" + Math.round(trip.getLongitude() * 100);
            List<TripRecord> list = cells.get(cell);
            if (list == null) {
                list = new ArrayList<>();
                cells.put(cell, list);
            }
            list.add(trip);
        }
        List<double[]> figures = new ArrayList<>();
        double best = 0;
        for (List<TripRecord> list : cells.values()) {
            double lat = 0, lon = 0, price = 0, hourly = 0, perKm = 0;
            int withDistance = 0;
            for (TripRecord trip : list) {
                lat += trip.getLatitude();
                lon += trip.getLongitude();
                price += trip.getPrecio();
                hourly += trip.getGananciaPorHora();
                // Only trips with a distance count toward pay per km, which also avoids dividing
                // by zero.
                if (trip.getDistanciaConCliente() > 0) {
                    perKm += trip.getPrecio() / trip.getDistanciaConCliente();
                    withDistance++;
                }
            }
            int n = list.size();
            // Averaged only over trips with a distance, while hourly and price are averaged over
            // all n. With no such trip the score is 0.
            double avgPerKm = withDistance > 0 ? perKm / withDistance : 0;
            double score = n * avgPerKm;
            best = Math.max(best, score);
            // The fields in order are count, average hourly pay, average pay per km, average
            // price, score, and the centroid's lat and lon. n is never 0, because every cell holds
            // at least one trip.
            figures.add(new double[]{n, hourly / n, avgPerKm, price / n, score, lat / n, lon / n});
        }
        List<HotZone> zones = new ArrayList<>();
        for (double[] f : figures) {
            // Thirds of the best score: with a best of 30, a zone at 20 or more is ROJA, at 10 or
            // more AMARILLA, otherwise VERDE. When every score is 0, all zones are VERDE.
            Zone level = best > 0 && f[4] >= best * 2 / 3 ? Zone.ROJA : best > 0 && f[4] >= best / 3 ? Zone.AMARILLA : Zone.VERDE;
            Double distanceKm = null;
            if (from != null) {
                float[] meters = new float[1];
                Location.distanceBetween(from.getLatitude(), from.getLongitude(), f[5], f[6], meters);
                // Straight-line distance from the current position to the zone's centroid, in km.
                // It stays null when no position is known.
                distanceKm = meters[0] / 1000.0;
            }
            zones.add(new HotZone(level, (int) f[0], f[1], f[2], f[3], f[4], distanceKm, f[5], f[6]));
        }
        zones.sort((a, b) -> Double.compare(b.score, a.score));
        return zones;
    }
}
