/*
 * Receives the outcome of a route distance request made during a screen scan and decides how the
 * scan continues. Paths that finish here resume it through service.scanAndExtractScreenData, using
 * a copy of the original extras plus either an error string or route figures. A success with a
 * known location first starts an approach request handled by ApproachCallback. A fatal API error
 * instead broadcasts the raw screen values gathered so far.
 */
package app.core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;

import click.nivla.driver.earningsoptimizer.MyAccessibilityService;

import java.util.concurrent.ExecutorService;

public final class MapsDistanceCallback implements Listener {
	
   public final boolean logEnabled;
   public final MyAccessibilityService service;
   public final Bundle extras;
   public final boolean fromScan;
   public final boolean fullScan;
   public final Location location;
   public final String destination;
   public final String origin;
   /**
    * Upper limit for an accepted route; a longer route continues the scan without any distance
    * figures.
    */
   public final double maxDistanceKm;
   public final String pickupText;
   /**
    * Preferences where a fatal API error sets gmaps_api_failed_permanent.
    */
   public final SharedPreferences prefs;
   public final StringBuilder screenText;
   /**
    * Raw values read from the screen, held in mutable references. Only the fatal-error broadcast
    * reads them, and each one is added only when it is non-null.
    */
   public final MutableRef rawDistance;
   public final MutableRef rawFare;
   public final MutableRef rawRating;
   public final MutableRef rawTripCount;
   public final MutableRef rawPassenger;
   /**
    * Addresses found on screen. They go into the broadcast only when the extras lack the matching
    * key.
    */
   public final MutableRef pickupAddress;
   public final MutableRef dropoffAddress;

   public MapsDistanceCallback(boolean logEnabled, MyAccessibilityService service, Bundle extras, boolean fromScan, boolean fullScan, Location location, String destination, String origin, double maxDistanceKm, String pickupText, SharedPreferences prefs, StringBuilder screenText, MutableRef rawDistance, MutableRef rawFare, MutableRef rawRating, MutableRef rawTripCount, MutableRef rawPassenger, MutableRef pickupAddress, MutableRef dropoffAddress) {
      this.logEnabled = logEnabled;
      this.service = service;
      this.extras = extras;
      this.fromScan = fromScan;
      this.fullScan = fullScan;
      this.location = location;
      this.destination = destination;
      this.origin = origin;
      this.maxDistanceKm = maxDistanceKm;
      this.pickupText = pickupText;
      this.prefs = prefs;
      this.screenText = screenText;
      this.rawDistance = rawDistance;
      this.rawFare = rawFare;
      this.rawRating = rawRating;
      this.rawTripCount = rawTripCount;
      this.rawPassenger = rawPassenger;
      this.pickupAddress = pickupAddress;
      this.dropoffAddress = dropoffAddress;
   }

   /**
    * Chooses among three outcomes by distanceKm. A value of zero or less adds only the error
    * string. A value up to maxDistanceKm adds both addresses, the distance, the duration and any
    * approach figures. A longer one adds none of these. The last two outcomes set
    * SKIP_CACHE_CHECK. For example, with a limit of 15, a 12.4 km route is reported in full and a
    * 20 km route only gets the skip flag.
    */
   public static final void dispatchResult(MapsRouteResult result, Bundle extras, MyAccessibilityService service, boolean fromScan, boolean fullScan, double maxDistanceKm, boolean logEnabled, String pickupAddress, String dropoffAddress, Double pickupDistanceKm, Integer pickupDurationMin) {
      double distanceKm = result.distanceKm;
      int durationMin = result.durationMin;
      Bundle resultExtras;
      if (distanceKm <= 0.0D) {
         resultExtras = new Bundle(extras);
         resultExtras.putString("EXTRA_GMAPS_ERROR", "Cálculo no efectuado");
         service.scanAndExtractScreenData(fromScan, fullScan, resultExtras);
      } else if (distanceKm <= maxDistanceKm) {
         if (logEnabled) {
            Logger.info(service.getTAG(), "Google Maps API Success (Scan). Dist: " + distanceKm + " km, Time: " + durationMin + " min.");
         }

         resultExtras = new Bundle(extras);
         resultExtras.putString("click.nivla.driver.earningsoptimizer.extra.PICKUP_ADDRESS", pickupAddress);
         resultExtras.putString("click.nivla.driver.earningsoptimizer.extra.DROPOFF_ADDRESS", dropoffAddress);
         resultExtras.putDouble("click.nivla.driver.earningsoptimizer.extra.GMAPS_DISTANCE_KM", distanceKm);
         resultExtras.putInt("click.nivla.driver.earningsoptimizer.extra.GMAPS_DURATION_MIN", durationMin);
         // Approach figures are optional, and the no-location call in onSuccess passes null for
         // both. Null values are left out rather than written as zero.
         if (pickupDistanceKm != null) {
            resultExtras.putDouble("click.nivla.driver.earningsoptimizer.extra.GMAPS_PICKUP_DISTANCE_KM", pickupDistanceKm.doubleValue());
         }

         if (pickupDurationMin != null) {
            resultExtras.putInt("click.nivla.driver.earningsoptimizer.extra.GMAPS_PICKUP_DURATION_MIN", pickupDurationMin.intValue());
         }

         resultExtras.putBoolean("click.nivla.driver.earningsoptimizer.extra.SKIP_CACHE_CHECK", true);
         service.scanAndExtractScreenData(fromScan, fullScan, resultExtras);
      } else {
         if (logEnabled) {
            Logger.warn(service.getTAG(), "Google Maps API Success but ignored (Distance " + distanceKm + " > " + maxDistanceKm + " km).");
         }

         resultExtras = new Bundle(extras);
         // An over-limit route still continues the scan, but only with the original extras and the
         // skip flag.
         resultExtras.putBoolean("click.nivla.driver.earningsoptimizer.extra.SKIP_CACHE_CHECK", true);
         service.scanAndExtractScreenData(fromScan, fullScan, resultExtras);
      }
   }

   /**
    * A distance of zero or less counts as a failed calculation, and the scan resumes with the
    * error string. Otherwise, with a current location, a second request measures the approach from
    * that position to destination before dispatching. Without a location, dispatchResult runs at
    * once.
    */
   @Override
   public final void onSuccess(MapsRouteResult result) {
      double distanceKm = result.distanceKm;
      Bundle extras = this.extras;
      boolean logEnabled = this.logEnabled;
      MyAccessibilityService service = this.service;
      if (distanceKm <= 0.0D) {
         if (logEnabled) {
            Logger.warn(service.getTAG(), "Google Maps API returned 0 distance. Cálculo no efectuado.");
         }

         Bundle errorExtras = new Bundle(extras);
         errorExtras.putString("EXTRA_GMAPS_ERROR", "Cálculo no efectuado");
         service.scanAndExtractScreenData(this.fromScan, this.fullScan, errorExtras);
      } else {
         String pickupText = this.pickupText;
         String destination = this.destination;
         Location location = this.location;
         if (location != null) {
            // Also compute the approach from the current position before dispatching
            StringBuilder builder = new StringBuilder();
            builder.append(location.getLatitude());
            builder.append(",");
            builder.append(location.getLongitude());
            // Coordinates are formatted as latitude, a comma, then longitude, for example
            // 40.5,-3.7, and passed to requestDistance ahead of destination and origin.
            String coordinates = builder.toString();
            if (logEnabled) {
               builder = new StringBuilder();
               builder.append("Calculando aproximación (Scan) desde: ");
               builder.append(coordinates);
               builder.append(" hacia ");
               builder.append(destination);
               Logger.debug(service.getTAG(), builder.toString());
            }

            ExecutorService executor = MapsDistanceApi.executor;
            String origin = this.origin;
            double maxDistanceKm = this.maxDistanceKm;
            // The first route result, the extras, the scan flags, the limit and both address
            // strings go to ApproachCallback, which receives the approach response.
            ApproachCallback callback = new ApproachCallback(logEnabled, service, result, extras, this.fromScan, this.fullScan, maxDistanceKm, destination, pickupText);
            MapsDistanceApi.requestDistance(service, coordinates, destination, origin, callback);
         } else {
            // With no location there is no approach leg. destination is passed as the pickup
            // address, pickupText as the drop-off address, and both approach figures are null.
            dispatchResult(result, extras, service, this.fromScan, this.fullScan, this.maxDistanceKm, logEnabled, destination, pickupText, null, null);
         }

      }
   }

   /**
    * Decides from the error text whether the failure is fatal. For example, an error reading
    * REQUEST_DENIED takes the fatal path. A message matching none of the four markers takes the
    * else branch, which resumes the scan with the error string, as a zero distance does.
    */
   @Override
   public final void onFailure(String error) {
      boolean logEnabled = this.logEnabled;
      MyAccessibilityService service = this.service;
      if (logEnabled) {
         StringBuilder message = new StringBuilder();
         message.append("Google Maps API Error (Scan): ");
         message.append(error);
         Logger.warn(service.getTAG(), message.toString());
      }

      // Key or billing problems disable the API and send the raw screen data instead; an address
      // the service cannot place (element status NOT_FOUND) fails only this request
      if (StringUtils.contains(error, "REQUEST_DENIED", true) || StringUtils.contains(error, "API_KEY_INVALID", true) || StringUtils.contains(error, "BILLING", true) || StringUtils.contains(error, "disabled", true)) {
         if (logEnabled) {
            Logger.warn(service.getTAG(), "Google Maps API: Error fatal, se desactiva para este ciclo. Verifica tu API Key y billing en Google Cloud Console.");
         }

         // Saved with apply, which writes in the background without waiting for the disk.
         this.prefs.edit().putBoolean("gmaps_api_failed_permanent", true).apply();
         // The fatal path does not resume the scan. It sends the trimmed screen text and raw
         // values in a broadcast limited to this app's package and the service's permission.
         Intent intent = new Intent("click.nivla.driver.earningsoptimizer.action.SEND_SCREEN_TEXT");
         intent.setPackage(service.getPackageName());
         intent.putExtras(this.extras);
         intent.putExtra("click.nivla.driver.earningsoptimizer.extra.SCREEN_TEXT", service.trimForBroadcast(this.screenText.toString()));
         String value = (String)this.rawDistance.value;
         if (value != null) {
            intent.putExtra("click.nivla.driver.earningsoptimizer.extra.RAW_DISTANCE", value);
         }

         value = (String)this.rawFare.value;
         if (value != null) {
            intent.putExtra("click.nivla.driver.earningsoptimizer.extra.RAW_FARE", value);
         }

         value = (String)this.rawRating.value;
         if (value != null) {
            intent.putExtra("click.nivla.driver.earningsoptimizer.extra.RAW_RATING", value);
         }

         value = (String)this.rawTripCount.value;
         if (value != null) {
            intent.putExtra("click.nivla.driver.earningsoptimizer.extra.RAW_TRIP_COUNT", value);
         }

         value = (String)this.rawPassenger.value;
         if (value != null) {
            intent.putExtra("click.nivla.driver.earningsoptimizer.extra.RAW_PASSENGER", value);
         }

         MutableRef ref = this.pickupAddress;
         // putExtras has already copied any addresses in extras. A captured address is added only
         // when its key is missing, so it never overwrites one.
         if (ref.value != null && !this.extras.containsKey("click.nivla.driver.earningsoptimizer.extra.PICKUP_ADDRESS")) {
            intent.putExtra("click.nivla.driver.earningsoptimizer.extra.PICKUP_ADDRESS", (String)ref.value);
         }

         ref = this.dropoffAddress;
         if (ref.value != null && !this.extras.containsKey("click.nivla.driver.earningsoptimizer.extra.DROPOFF_ADDRESS")) {
            intent.putExtra("click.nivla.driver.earningsoptimizer.extra.DROPOFF_ADDRESS", (String)ref.value);
         }

         // Any throwable from sendBroadcast is swallowed, and nothing more happens for this
         // request.
         try {
            service.sendBroadcast(intent, service.getPrivatePermission());
         } catch (Throwable ignored) {
         }
      } else {
         Bundle errorExtras = new Bundle(this.extras);
         errorExtras.putString("EXTRA_GMAPS_ERROR", "Cálculo no efectuado");
         service.scanAndExtractScreenData(this.fromScan, this.fullScan, errorExtras);
      }
   }
}
