package app.core;

import android.content.DialogInterface;
import android.widget.EditText;

import click.nivla.driver.earningsoptimizer.TripDetailActivity;
import click.nivla.driver.earningsoptimizer.TripRecord;

/**
 * "Guardar en DB" of the OCR-correct dialog (DispatchFunction kind 4): the corrected fields replace
 * those of the trip the screen shows (extra_trip_id), both addresses are geocoded again, and the
 * screen reloads with a "Viaje actualizado" notice (TripScreenshotTask mode 0). A field that does
 * not read as a number keeps the stored value.
 */
public final class SaveTripListener implements DialogInterface.OnClickListener {
    public final TripDetailActivity activity;
    public final EditText priceField;
    public final EditText passengerField;
    public final EditText ratingField;
    public final EditText countField;
    public final EditText originField;
    public final EditText destinationField;
    public final EditText pickupMinField;
    public final EditText pickupKmField;
    public final EditText tripMinField;
    public final EditText tripKmField;

    public SaveTripListener(TripDetailActivity activity, EditText priceField, EditText passengerField, EditText ratingField,
            EditText countField, EditText originField, EditText destinationField, EditText pickupMinField,
            EditText pickupKmField, EditText tripMinField, EditText tripKmField) {
        this.activity = activity;
        this.priceField = priceField;
        this.passengerField = passengerField;
        this.ratingField = ratingField;
        this.countField = countField;
        this.originField = originField;
        this.destinationField = destinationField;
        this.pickupMinField = pickupMinField;
        this.pickupKmField = pickupKmField;
        this.tripMinField = tripMinField;
        this.tripKmField = tripKmField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TripDetailActivity activity = this.activity;
        // -1 when the screen got no trip id.
        long tripId = activity.getIntent().getLongExtra("extra_trip_id", -1L);
        // All fields are read here on the UI thread, before the hand-off, since views must not be
        // touched from the background executor.
        Double price = number(this.priceField);
        Double rating = number(this.ratingField);
        Double count = number(this.countField);
        Double pickupMin = number(this.pickupMinField);
        Double pickupKm = number(this.pickupKmField);
        Double tripMin = number(this.tripMinField);
        Double tripKm = number(this.tripKmField);
        // Blank passenger keeps the stored name, but origin and destination replace the stored
        // ones even when empty.
        String passenger = this.passengerField.getText().toString().trim();
        String origin = this.originField.getText().toString().trim();
        String destination = this.destinationField.getText().toString().trim();
        // Database and geocoding work runs off the UI thread.
        activity.backgroundExecutor.execute(() -> {
            TripDatabaseHelper db = TripDatabaseHelper.PROVIDER.getInstance(activity);
            TripRecord trip = db.getTripById(tripId);
            // If no trip is found, nothing is saved and the screen is not reloaded.
            if (trip == null) {
                return;
            }
            // Minutes and trip count are truncated by intValue, e.g. 7.9 becomes 7. Hourly
            // earnings, fuel cost, real earnings and the decision are copied unchanged, not
            // recomputed from the new price or distances.
            TripRecord updated = trip.copy(trip.getId(), trip.getApp(), trip.getTimestamp(),
                    price != null ? price : trip.getPrecio(),
                    origin, destination,
                    pickupMin != null ? pickupMin.intValue() : trip.getTiempoAlCliente(),
                    tripMin != null ? tripMin.intValue() : trip.getTiempoConCliente(),
                    pickupKm != null ? pickupKm : trip.getDistanciaAlCliente(),
                    tripKm != null ? tripKm : trip.getDistanciaConCliente(),
                    rating != null ? rating : trip.getCalificacion(),
                    count != null ? count.intValue() : trip.getCantidadViajes(),
                    trip.getAnalysisMode(), trip.getVisibleNodeIds(), trip.getVisibleTexts(), trip.getStructureHash(),
                    trip.getLatitude(), trip.getLongitude(), trip.getDestLatitude(), trip.getDestLongitude(),
                    trip.getPickupLatitude(), trip.getPickupLongitude(), trip.getAllDataJson(), trip.getBonusAmount(),
                    trip.getBonusCurrency(), passenger.length() > 0 ? passenger : trip.getPassengerName(),
                    trip.getGananciaPorHora(), trip.getGastoCombustible(), trip.getGananciaReal(), trip.getDecision(),
                    trip.getDecisionDetails(), trip.getUserAction(), trip.getUserActionTimestamp(), trip.getUserActionSource(),
                    trip.getSynced());
            // Saved before geocoding. geocodeTrip finds the trip by its timestamp, which the copy
            // keeps.
            db.updateTrip(updated);
            // The addresses came from the screenshot without coordinates.
            if (origin.length() > 0) {
                // true marks the origin and false the destination. Both calls pass the trip's
                // stored latitude and longitude.
                TripKmlExporter.geocodeTrip(activity, trip.getTimestamp(), origin, true, trip.getLatitude(), trip.getLongitude());
            }
            if (destination.length() > 0) {
                TripKmlExporter.geocodeTrip(activity, trip.getTimestamp(), destination, false, trip.getLatitude(), trip.getLongitude());
            }
            // Back on the UI thread; mode 0 reloads and shows "Viaje actualizado".
            activity.runOnUiThread(new TripScreenshotTask(activity, tripId, (byte) 0));
        });
    }

    /** The field as a number, reading a decimal comma as a point; null when it is not one. */
    private static Double number(EditText field) {
        // "12,5" becomes "12.5", but "1.234,5" becomes "1.234.5", which is no number, so the
        // stored value stays.
        return NumberParser.parseDoubleOrNull(field.getText().toString().replace(',', '.').trim());
    }
}
