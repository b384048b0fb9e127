package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import click.nivla.driver.earningsoptimizer.TripDetailActivity;
import click.nivla.driver.earningsoptimizer.TripRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Background work chosen by constructor. (Context, versionName, apkUrl, ProgressDialog): downloads
 * the update APK into the cache with progress shown in the dialog, then hands it to the system
 * installer (through the app's FileProvider); the download flag is cleared either way.
 * (Context, query, apiKey, GeocodeCallback): geocodes the address and hands the first result's
 * latitude and longitude to the callback, or (null, null) when there is none.
 * (TripDetailActivity, trip, userAction, userActionSource): saves the driver's new decision with its
 * time, writes it into the screenshot's EXIF comment and refreshes the detail screen.
 */
public final class TripBackgroundTask implements Runnable {
    /**
     * The constructor used sets kind, and first, second and extra mean different things for each
     * kind.
     */
    public final byte kind;
    public final Context context;
    public final String first;
    public final String second;
    public final Object extra;

    public TripBackgroundTask(Context context, String versionName, String apkUrl, ProgressDialog progressDialog) {
        this.kind = 0;
        this.context = context;
        this.first = versionName;
        this.second = apkUrl;
        this.extra = progressDialog;
    }

    public TripBackgroundTask(Context context, String query, String apiKey, GeocodeCallback callback) {
        this.kind = 1;
        this.context = context;
        this.first = query;
        this.second = apiKey;
        this.extra = callback;
    }

    public TripBackgroundTask(TripDetailActivity activity, TripRecord trip, String userAction, String userActionSource) {
        this.kind = 2;
        this.context = activity;
        this.first = userAction;
        this.second = userActionSource;
        this.extra = trip;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                GeocodeCallback callback = (GeocodeCallback) extra;
                Double lat = null;
                Double lng = null;
                try {
                    // The endpoint is a setting so that it can point elsewhere; the key goes last.
                    String url = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                            .getString("gmaps_geocode_url", "https://maps.googleapis.com/maps/api/geocode/json")
                            + "?address=" + URLEncoder.encode(first, "UTF-8") + "&key=" + second;
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Both timeouts are 15 s, so a stalled server makes the call fail instead of
                    // blocking this thread.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // Any status other than 200 leaves lat and lng null.
                    if (connection.getResponseCode() == 200) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String body = StreamUtil.readTextAndClose(reader);
                        JSONObject response = new JSONObject(body);
                        JSONArray results = response.optJSONArray("results");
                        // Only status "OK" with at least one result counts, and only the first
                        // result is used.
                        if ("OK".equals(response.optString("status")) && results != null && results.length() > 0) {
                            // getJSONObject throws if geometry or location is absent; the catch
                            // below ends the request, and the callback still runs.
                            JSONObject location = results.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
                            lat = location.getDouble("lat");
                            lng = location.getDouble("lng");
                        }
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    Log.e("EODebug", "[GEO_ERROR] '" + first + "': " + e.getMessage());
                }
                // The callback always runs, on this background thread, after success or any
                // failure.
                callback.invoke(lat, lng);
                return;
            }
            case 2: {
                TripDetailActivity activity = (TripDetailActivity) context;
                TripRecord trip = (TripRecord) extra;
                // copy keeps every field except the three user-action ones: first is the action,
                // the current time its timestamp, second its source.
                TripRecord updated = trip.copy(trip.getId(), trip.getApp(), trip.getTimestamp(), trip.getPrecio(), trip.getPickup(),
                        trip.getDropoff(), trip.getTiempoAlCliente(), trip.getTiempoConCliente(), trip.getDistanciaAlCliente(),
                        trip.getDistanciaConCliente(), trip.getCalificacion(), trip.getCantidadViajes(), trip.getAnalysisMode(),
                        trip.getVisibleNodeIds(), trip.getVisibleTexts(), trip.getStructureHash(), trip.getLatitude(), trip.getLongitude(),
                        trip.getDestLatitude(), trip.getDestLongitude(), trip.getPickupLatitude(), trip.getPickupLongitude(),
                        trip.getAllDataJson(), trip.getBonusAmount(), trip.getBonusCurrency(), trip.getPassengerName(),
                        trip.getGananciaPorHora(), trip.getGastoCombustible(), trip.getGananciaReal(), trip.getDecision(),
                        trip.getDecisionDetails(), first, System.currentTimeMillis(), second, trip.getSynced());
                // Database and file work run here, off the main thread. The update matches by id,
                // so a trip whose id has no row changes nothing.
                TripDatabaseHelper.PROVIDER.getInstance(activity).updateTrip(updated);
                // Passes the trip's own timestamp, not the time of the action.
                TripKmlExporter.updateScreenshotExif(activity, updated, updated.getTimestamp(), first);
                // Toast and reload of the screen (SaveRulesTask kind 8).
                activity.runOnUiThread(new SaveRulesTask(activity, updated, (byte) 8));
                return;
            }
            default: {
                ProgressDialog progress = (ProgressDialog) extra;
                Handler main = new Handler(Looper.getMainLooper());
                try {
                    // The file name carries the version: version 2.1 gives update-2.1.apk in the
                    // cache. Downloading the same version again overwrites that file.
                    File apk = new File(context.getCacheDir(), "update-" + first + ".apk");
                    HttpURLConnection connection = (HttpURLConnection) new URL(second).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(60000);
                    // -1 when the server sends no length. Progress is then never posted and the
                    // dialog stays where it was.
                    int total = connection.getContentLength();
                    // try-with-resources closes both streams before the installer is started, so
                    // the file is complete on disk.
                    try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[16384];
                        long done = 0;
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            done += count;
                            if (total > 0) {
                                // done is a long, so done * 100 cannot overflow on large files.
                                // With 8,000,000 of 16,000,000 bytes read, percent is 50.
                                int percent = (int) (done * 100 / total);
                                // One post per chunk read. percent is a fresh local in each pass,
                                // which lets the lambda capture it.
                                main.post(() -> progress.setProgress(percent));
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }
                    // The flag is cleared before the installer opens, so a later update can start.
                    main.post(() -> {
                        progress.dismiss();
                        OptionalModuleInstaller.installing = false;
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        // FileProvider.getUriForFile throws unless a provider with this authority
                        // is declared and its paths cover the cache directory.
                        install.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                                "application/vnd.android.package-archive");
                        // The read grant lets the installer open the content URI. NEW_TASK is
                        // needed because context may not be an activity.
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(install);
                    });
                } catch (Exception e) {
                    // Any failure, including one partway through the download, dismisses the
                    // dialog and clears the flag just as success does.
                    main.post(() -> {
                        progress.dismiss();
                        OptionalModuleInstaller.installing = false;
                        Toast.makeText(context, "Error al descargar la actualización: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    });
                }
                return;
            }
        }
    }
}
