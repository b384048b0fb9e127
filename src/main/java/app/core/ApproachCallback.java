package app.core;

import android.os.Bundle;

import click.nivla.driver.earningsoptimizer.MyAccessibilityService;

/**
 * Handles the second Distance Matrix reply of a scan, from the current position to the pickup,
 * and finishes the dispatch of the first (pickup to destination) with it.
 */
public final class ApproachCallback implements Listener {
    public final boolean logEnabled;
    public final MyAccessibilityService service;
    public final MapsRouteResult tripResult;
    public final Bundle extras;
    public final boolean fromScan;
    public final boolean fullScan;
    public final double maxDistanceKm;
    public final String pickupAddress;
    public final String dropoffAddress;

    public ApproachCallback(boolean logEnabled, MyAccessibilityService service, MapsRouteResult tripResult, Bundle extras, boolean fromScan, boolean fullScan, double maxDistanceKm, String pickupAddress, String dropoffAddress) {
        this.logEnabled = logEnabled;
        this.service = service;
        this.tripResult = tripResult;
        this.extras = extras;
        this.fromScan = fromScan;
        this.fullScan = fullScan;
        this.maxDistanceKm = maxDistanceKm;
        this.pickupAddress = pickupAddress;
        this.dropoffAddress = dropoffAddress;
    }

    /**
     * Exactly one of onSuccess and onFailure finishes the dispatch, and both pass the same trip
     * fields.
     */
    @Override
    public final void onSuccess(MapsRouteResult result) {
        // The approach goes in as the last two arguments: distance in km, then duration in
        // minutes.
        MapsDistanceCallback.dispatchResult(this.tripResult, this.extras, this.service, this.fromScan, this.fullScan, this.maxDistanceKm, this.logEnabled, this.pickupAddress, this.dropoffAddress, result.distanceKm, result.durationMin);
    }

    @Override
    public final void onFailure(String error) {
        // Without the approach the trip figures still go out.
        if (this.logEnabled) {
            // Logged only when logging was on for this scan.
            Logger.warn(this.service.getTAG(), "Google Maps API Error (aproximación): " + error);
        }
        // Both nulls stand for the unknown approach distance and duration.
        MapsDistanceCallback.dispatchResult(this.tripResult, this.extras, this.service, this.fromScan, this.fullScan, this.maxDistanceKm, this.logEnabled, this.pickupAddress, this.dropoffAddress, null, null);
    }
}
