package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the times ("12 min") and distances ("3,5 km") off a trip screenshot's recognized text;
 * kind 2 stores them on the trip taken at tripTs: the first of each is to the customer, the second
 * with the customer. Figures the trip already has are kept.
 */
public final class OcrMapParser implements Invoker {
    public final long tripTs;
    public final Context context;
    public final byte kind;

    public OcrMapParser(long tripTs, Context context, byte kind) {
        this.tripTs = tripTs;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object result) {
        String text = ((TagGroup) result).name;
        Log.i("EODebug", "[OCR_MAP] Texto de la captura:\n" + text);
        // Every "N min" in text order is collected, and only the first two are used.
        ArrayList<String> minutes = matches(Pattern.compile("(\\d+)\\s*min"), text);
        // Takes a point or a comma as the decimal mark, so "3,5 km" gives "3,5".
        ArrayList<String> distances = matches(Pattern.compile("(\\d+[.,]?\\d*)\\s*km"), text);
        TripDatabaseHelper db = TripDatabaseHelper.Companion.getInstance(this.context);
        ArrayList trips = db.queryTrips("timestamp = ?", new String[]{String.valueOf(this.tripTs)});
        // With no trip at tripTs, nothing is written.
        if (trips.isEmpty()) {
            return UnitObject.INSTANCE;
        }
        // If several trips share the timestamp, only the first one is updated.
        click.nivla.driver.earningsoptimizer.TripRecord trip = (click.nivla.driver.earningsoptimizer.TripRecord) trips.get(0);
        ContentValues values = new ContentValues();
        // Only figures still at zero or below are filled. A digit run beyond the int range makes
        // parseInt throw NumberFormatException.
        if (trip.getTiempoAlCliente() <= 0 && minutes.size() > 0) values.put("tiempoAlCliente", Integer.parseInt(minutes.get(0)));
        if (trip.getTiempoConCliente() <= 0 && minutes.size() > 1) values.put("tiempoConCliente", Integer.parseInt(minutes.get(1)));
        // The comma becomes a point before parsing, so "3,5" gives 3.5.
        if (trip.getDistanciaAlCliente() <= 0 && distances.size() > 0) values.put("distanciaAlCliente", Double.parseDouble(distances.get(0).replace(',', '.')));
        if (trip.getDistanciaConCliente() <= 0 && distances.size() > 1) values.put("distanciaConCliente", Double.parseDouble(distances.get(1).replace(',', '.')));
        // Nothing is written when no figure was missing and found.
        if (values.size() > 0) {
            db.getWritableDatabase().update("trip_history", values, "id = ?", new String[]{String.valueOf(trip.getId())});
        }
        return UnitObject.INSTANCE;
    }

    private static ArrayList<String> matches(Pattern pattern, String text) {
        ArrayList<String> found = new ArrayList<>();
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            // Group 1 only, which is the number without its unit.
            found.add(m.group(1));
        }
        return found;
    }
}
