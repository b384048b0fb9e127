/*
 * Runs in two steps for the trip detail screen. Mode 0 shows the toast and queues a mode 1 copy on
 * the activity's background executor. Mode 1 loads the trip, picks the rule set active at its
 * timestamp or else the current active set, rebuilds the parsed data and re-evaluates the rules,
 * posting the verdict to the UI thread. It then searches MediaStore for the trip's screenshot by
 * name and posts the first readable image URI to the UI.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import click.nivla.driver.earningsoptimizer.DecisionRule;
import click.nivla.driver.earningsoptimizer.ParsedTripData;
import click.nivla.driver.earningsoptimizer.RuleSet;
import click.nivla.driver.earningsoptimizer.TripDetailActivity;
import click.nivla.driver.earningsoptimizer.TripRecord;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// Runnable para cargar screenshot (modo 0: avisa la actualización y vuelve a programar la carga)
public final class TripScreenshotTask implements Runnable {
    public final byte mode;
    public final TripDetailActivity activity;
    public final long tripId;

    public TripScreenshotTask(TripDetailActivity activity, long tripId, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.tripId = tripId;
    }

    @Override
    public final void run() {
        // Mode 0 does no queries itself; the database and media work happens only in the mode 1
        // task on backgroundExecutor.
        if (mode == 0) {
            Toast.makeText(activity, "Viaje actualizado", Toast.LENGTH_SHORT).show();
            activity.backgroundExecutor.execute(new TripScreenshotTask(activity, tripId, (byte) 1));
            return;
        }

        TripDatabaseProvider provider = TripDatabaseHelper.PROVIDER;
        TripDatabaseHelper dbHelper = provider.getInstance(activity);
        TripRecord trip = dbHelper.getTripById(tripId);
        // An unknown trip id ends the task with no UI update.
        if (trip == null) return;

        // Obtener DecisionResult al vuelo
        RuleSet activeSet = dbHelper.findRuleSetAt(trip.getTimestamp());
        DecisionResult decision = null;
        Pair ruleSelection;

        // A set active at the trip's time wins, with Sin Reglas when its name is null. Without
        // one, the current active set is used, labelled with an Evaluado con prefix. With neither,
        // rules are null and the label is Sin Reglas.
        if (activeSet != null) {
            List<DecisionRule> activeRules = activeSet.getRules();
            String activeName = activeSet.getVersionName();
            ruleSelection = new Pair(activeRules, activeName != null ? activeName : "Sin Reglas");
        } else {
            RuleSet fallback = dbHelper.findActiveRuleSet();
            List<DecisionRule> fallbackRules = fallback != null ? fallback.getRules() : null;
            String fallbackName = fallback != null ? Helpers.concat("Evaluado con: ", fallback.getVersionName()) : "Sin Reglas";
            ruleSelection = new Pair(fallbackRules, fallbackName);
        }
        List<DecisionRule> rules = (List<DecisionRule>) ruleSelection.first;
        String versionName = (String) ruleSelection.second;

        // Real earnings are used when positive; zero or a negative value falls back to the offered
        // price.
        double totalAmount = trip.getGananciaReal() > 0 ? trip.getGananciaReal() : trip.getPrecio();
        // The tenth argument is the amount per 60 time units: 10 + 20 time and 15.0 amount give
        // 15.0 / 0.5 = 30.0, and a zero total time gives 0.0 instead of dividing by zero.
        ParsedTripData data = new ParsedTripData(
                trip.getTiempoAlCliente() + trip.getTiempoConCliente(),
                trip.getTiempoAlCliente(),
                trip.getDistanciaAlCliente() + trip.getDistanciaConCliente(),
                trip.getDistanciaAlCliente(),
                trip.getTiempoConCliente(),
                trip.getDistanciaConCliente(),
                totalAmount,
                null,
                trip.getBonusAmount(),
                (trip.getTiempoAlCliente() + trip.getTiempoConCliente()) > 0 ? (totalAmount / ((trip.getTiempoAlCliente() + trip.getTiempoConCliente()) / 60.0)) : 0.0,
                null,
                trip.getCalificacion(),
                trip.getCantidadViajes(),
                trip.getPickup(),
                trip.getDropoff(),
                null, null, new java.util.HashMap<>()
        );
        boolean enablePerDist = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getBoolean("global_per_km_rate_indrive_only", false);
        decision = DecisionEvaluator.evaluateRules(rules, data, trip.getApp(), enablePerDist);

        final DecisionResult finalDecision = decision;
        final String finalVersionName = versionName;

        // Actualizar UI con el veredicto recalculado
        activity.runOnUiThread(new TripUiUpdateTask(activity, trip, finalDecision, finalVersionName, (byte) 3));

        // Las capturas se guardan como trip_yyyyMMdd_HHmmss.*; '!' escapa el '_' del patrón LIKE
        String datePart = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date(trip.getTimestamp()));
        // Both underscores are escaped, so they match only literally, while the trailing % lets
        // any extension follow the dot.
        String prefix = Helpers.wrap("trip!_", StringUtils.replaceWith(datePart, "_", "!_", false), ".%");
        ContentResolver resolver = activity.getContentResolver();
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media._ID};
        String selection = MediaStore.Images.Media.DISPLAY_NAME + " LIKE ? ESCAPE '!'";
        String[] selectionArgs = new String[]{prefix};

        Uri targetUri = null;
        // A failing query or missing column is caught and logged, so no screenshot is posted.
        try (Cursor cursor = resolver.query(collection, projection, selection, selectionArgs, null)) {
            if (cursor != null) {
                int idCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                // Rows are tried in cursor order. The first whose stream opens is kept; rows that
                // throw or give a null stream are skipped.
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idCol);
                    Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    try {
                        InputStream stream = resolver.openInputStream(contentUri);
                        if (stream == null) {
                            continue;
                        }
                        // The stream is opened only to confirm the image is readable, so it is
                        // closed at once and only the URI is passed on.
                        stream.close();
                        targetUri = contentUri;
                    } catch (Exception ignored) {
                        continue;
                    }
                    break;
                }

                if (targetUri != null) {
                    activity.runOnUiThread(new SaveRulesTask(activity, targetUri, (byte) 9));
                }
            }
        } catch (Exception e) {
            Log.e("EODebug", "Error cargando captura de pantalla del viaje", e);
        }
    }
}
