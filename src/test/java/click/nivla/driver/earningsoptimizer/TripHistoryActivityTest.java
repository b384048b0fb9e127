package click.nivla.driver.earningsoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.core.GpsIncidents;
import app.core.TripDatabaseHelper;
import app.core.TripKmlExporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripHistoryActivityTest {
    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms.
     */
    private static final long DAY = 86_400_000L;

    @Before
    public void emptyTable() {
        // Every test inserts through db(), so the table is emptied first and each test sees only
        // the trips it inserts.
        db().getWritableDatabase().delete("trip_history", null, null);
        // "media" is the MediaStore authority, so exports written to Downloads land in cache files
        // that download() can read back by name.
        Robolectric.setupContentProvider(DownloadsStandIn.class, "media");
    }

    @Test
    public void listShowsStoredTripsNewestFirstWithTheirFigures() throws Exception {
        long now = System.currentTimeMillis();
        // These two trips give a total of 150 + 90 = $240.00. Newest first puts the 90 trip at row
        // 0.
        insertTrip("Calle 5", now - 2 * DAY, 150.0, "NONE");
        long newest = insertTrip("Centro", now - DAY, 90.0, "NONE");
        TripHistoryActivity activity = open();

        assertEquals("2 viajes \u2022 Total: $240.00", text(activity.summaryView));
        View first = row(activity, 0);
        View second = row(activity, 1);
        assertEquals("$90.00", text(first.findViewById(R.id.text_trip_price)));
        assertEquals("$150.00", text(second.findViewById(R.id.text_trip_price)));
        // Every trip from insertTrip shows 10 km and 25 min, so 150 / 10 = $15.00/km and 150 /
        // (25/60 h) = $360.00/hr.
        assertEquals("10.00 km", text(second.findViewById(R.id.text_trip_distance)));
        assertEquals("25 min", text(second.findViewById(R.id.text_trip_time)));
        assertEquals("$15.00/km", text(second.findViewById(R.id.text_trip_per_km)));
        assertEquals("$360.00/hr", text(second.findViewById(R.id.text_trip_per_hour)));
        assertEquals("UBER \u2022 " + new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault()).format(new Date(now - 2 * DAY)),
                text(second.findViewById(R.id.text_trip_app_date)));
        first.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the row id that the insert returned.
        assertEquals(newest, detail.getLongExtra("extra_trip_id", -1L));
    }

    @Test
    public void dateFilterKeepsOnlyTripsInRange() throws Exception {
        long now = System.currentTimeMillis();
        // The trips sit 10, 5 and 0 days back, so a window from 6 to 4 days back keeps only the
        // 120 trip.
        insertTrip("Antes", now - 10 * DAY, 100.0, "NONE");
        insertTrip("Dentro", now - 5 * DAY, 120.0, "NONE");
        insertTrip("Hoy", now, 140.0, "NONE");
        TripHistoryActivity activity = open();

        // The picker sets only year, month and day, so trips are placed whole days from the bounds
        // to stay clear of time-of-day handling.
        pickDate(activity, R.id.btn_start_date, now - 6 * DAY);
        pickDate(activity, R.id.btn_end_date, now - 4 * DAY);
        activity.findViewById(R.id.btn_apply_filters).performClick();
        settle(activity);

        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("1 viajes \u2022 Total: $120.00", text(activity.summaryView));
        assertEquals("$120.00", text(row(activity, 0).findViewById(R.id.text_trip_price)));
    }

    @Test
    public void clearEmptiesTheTableAfterConfirming() throws Exception {
        insertTrip("Calle 5", System.currentTimeMillis() - DAY, 150.0, "NONE");
        TripHistoryActivity activity = open();

        activity.findViewById(R.id.btn_clear_history).performClick();
        settle(activity);
        // Opening the dialog alone deletes nothing. Only the positive button clears the table.
        assertEquals(1, db().getAllTrips().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle(activity);

        assertTrue(db().getAllTrips().isEmpty());
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }

    @Test
    public void csvJsonAndKmlExportsWriteTheTrips() throws Exception {
        insertTrip("Calle 5", System.currentTimeMillis() - DAY, 150.0, "NONE");
        TripHistoryActivity activity = open();
        // The option index is the item position in the export dialog: 0 CSV, 1 JSON, 2 KML.
        String[] names = {".csv", ".json", ".kml"};
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        for (int option = 0; option < 3; option++) {
            activity.findViewById(R.id.btn_export).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
            settle(activity);
            String content = download("historial_viajes_" + today + names[option]);
            // "150" is matched loosely because each format may write the price differently.
            assertTrue(names[option], content.contains("Calle 5") && content.contains("150"));
            // Only the JSON export is also copied to the clipboard, and the copy must equal the
            // file.
            if (option == 1) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                assertEquals(content, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            }
        }
    }

    @Test
    public void kmlFileIsImportedAsTrips() throws Exception {
        File kml = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "viajes.kml");
        // KML coordinates are lon,lat,alt, so 19.45 is the latitude. The second placemark has only
        // a name and a point.
        Files.write(kml.toPath(), ("<kml><Document>"
                + "<Placemark><name>\ud83d\ude97 UBER - $180.50 (Aceptar)</name><description><![CDATA[<div><b>Pickup:</b> Av. Sol</div>"
                + "<div>Al Cliente: 4 min / 1.5 km</div>]]></description><TimeStamp><when>2025-03-10T09:30:00</when></TimeStamp>"
                + "<Point><coordinates>-70.69,19.45,0</coordinates></Point></Placemark>"
                + "<Placemark><name>Parada 2025-03-11 18:05</name><Point><coordinates>-70.70,19.46,0</coordinates></Point></Placemark>"
                + "</Document></kml>").getBytes(StandardCharsets.UTF_8));
        TripHistoryActivity activity = open();

        activity.findViewById(R.id.btn_open_kml).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(kml)));
        settle(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle(activity);

        List<TripRecord> trips = db().getAllTrips();
        // The stop placemark is dated a day after the Uber one and comes first, stored with app
        // KML.
        assertEquals(2, trips.size());
        assertEquals("KML", trips.get(0).getApp());
        TripRecord uber = trips.get(1);
        assertEquals("UBER", uber.getApp());
        // The price comes from "$180.50" in the name and the 1.5 km from "4 min / 1.5 km" in the
        // description.
        assertEquals(180.5, uber.getPrecio(), 0.001);
        assertEquals("Av. Sol", uber.getPickup());
        assertEquals(1.5, uber.getDistanciaAlCliente(), 0.001);
        assertEquals(19.45, uber.getPickupLatitude(), 0.0001);
        assertEquals(2, activity.adapter.getItemCount());
    }

    @Test
    public void uberTextMarksMatchingTripsAcceptedAndMissingOnesCancelled() throws Exception {
        // The pasted text lists only 10:15 on Mar 10. The 10:15 trip is confirmed at the real
        // $250, and the 14:00 trip becomes CANCELLED even though it was ACCEPT.
        long matched = insertTrip("Calle 5", at(2025, 3, 10, 10, 15), 240.0, "NONE");
        long missing = insertTrip("Centro", at(2025, 3, 10, 14, 0), 300.0, "ACCEPT");
        TripHistoryActivity activity = open();

        List<TripRecord> before = db().getAllTrips();
        // Text with no recognisable trip must leave every row as it was.
        assertTrue(syncUber(activity, "Sin viajes por ahora").contains("Confirmados con tarifa real: 0"));
        assertEquals(before, db().getAllTrips());

        String result = syncUber(activity, "Mon Mar 10, 2025\n10:15 AM\n$250.00\n");
        assertTrue(result, result.contains("Confirmados con tarifa real: 1") && result.contains("Marcados como cancelados: 1"));
        assertEquals("ACCEPT", db().getTripById(matched).getUserAction());
        assertEquals(250.0, db().getTripById(matched).getGananciaReal(), 0.001);
        assertEquals("CANCELLED", db().getTripById(missing).getUserAction());
        assertEquals(0.0, db().getTripById(missing).getGananciaReal(), 0.001);
    }

    @Test
    public void incidentsMapOpensWithTheStoredIncidents() throws Exception {
        TripHistoryActivity activity = open();
        // Incidents are added after the screen opens, so the map must read them at click time.
        GpsIncidents.add(activity, 19.45, -70.69, System.currentTimeMillis());
        GpsIncidents.add(activity, 19.5, -70.7, System.currentTimeMillis());

        activity.findViewById(R.id.btn_incidents_map).performClick();
        settle(activity);

        String kml = download("incidencias_gps.kml");
        // The coordinates are written as lon,lat,0. -70.7 appears without a trailing zero.
        assertTrue(kml, kml.contains("-70.69,19.45,0") && kml.contains("-70.7,19.5,0"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started activity is a chooser, and the VIEW intent is wrapped inside it.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.google-earth.kml+xml", view.getType());
    }

    /** Opens the history from MainActivity's button, with the licence answer granting the `history` feature. */
    private static TripHistoryActivity open() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        app.getSharedPreferences("feature_flags", 0).edit().putBoolean("authorized", true)
                .putString("features", "{\"history\":true}").putLong("checked_at", System.currentTimeMillis()).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop the permission requests of the start
        }
        main.findViewById(R.id.btn_open_history).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // This also checks that the stored feature answer lets MainActivity open the history.
        assertEquals(TripHistoryActivity.class.getName(), intent.getComponent().getClassName());
        TripHistoryActivity activity = Robolectric.buildActivity(TripHistoryActivity.class, intent).setup().get();
        settle(activity);
        return activity;
    }

    /** Runs the background tasks and the UI updates they post until none are left. */
    private static void settle(TripHistoryActivity activity) throws Exception {
        // Four rounds cover work that a background task posts to the UI, which in turn queues more
        // background work. Chains deeper than four are left pending.
        for (int i = 0; i < 4; i++) {
            // Waiting on an empty task drains the work queued ahead of it, given that the executor
            // runs tasks one at a time in order.
            activity.executor.submit(() -> { }).get();
            TripKmlExporter.executor.submit(() -> { }).get();
            // The main looper is paused under Robolectric. Advancing it 50 ms runs posted messages
            // and short delays.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static TripDatabaseHelper db() {
        return TripDatabaseHelper.PROVIDER.getInstance(ApplicationProvider.getApplicationContext());
    }

    private static long insertTrip(String pickup, long timestamp, double price, String userAction) {
        TripRecord trip = new TripRecord(0L, "UBER", timestamp, price, pickup, "Destino", 5, 20, 2.0, 8.0, 4.9, 300,
                "AUTO", "", "", "", 19.45, -70.69, 19.47, -70.71, 19.45, -70.69, "", 0.0, null, null, 0.0, 0.0, 0.0,
                "NONE", "", userAction, 0L, "", false);
        // SQLite's insert returns the new row id, which the tests use to look the trip up again.
        return db().getWritableDatabase().insert("trip_history", null, TripDatabaseHelper.toContentValues(trip));
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the time is an exact minute in the default
        // time zone.
        cal.clear();
        // Calendar months start at 0, so at(2025, 3, 10, ...) is 10 March.
        cal.set(year, month - 1, day, hour, minute);
        return cal.getTimeInMillis();
    }

    private static void pickDate(TripHistoryActivity activity, int button, long time) {
        activity.findViewById(button).performClick();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are also 0-based, so Calendar.MONTH passes through unchanged.
        dialog.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pastes the text into the Uber dialog, confirms, and returns the result dialog's message (closing it). */
    private static String syncUber(TripHistoryActivity activity, String text) throws Exception {
        activity.findViewById(R.id.btn_import_uber).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText(text);
        input.getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle(activity);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(result).getMessage().toString();
        result.getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle(activity);
        return message;
    }

    private static View row(TripHistoryActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_trip_history);
        // Without a measure and layout the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String download(String name) throws Exception {
        // A name that no export inserted makes get() return null and the read throw.
        return new String(Files.readAllBytes(DownloadsStandIn.files.get(name).toPath()), StandardCharsets.UTF_8);
    }

    /** Stands in for the system media provider's Downloads collection: each inserted entry is a file in the cache, by display name. */
    public static class DownloadsStandIn extends ContentProvider {
        /**
         * The map is static so the test can read files after the provider call. A later insert
         * with the same display name replaces the earlier entry.
         */
        static final Map<String, File> files = new HashMap<>();
        final List<File> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File file = new File(getContext().getCacheDir(), values.getAsString("_display_name"));
            rows.add(file);
            files.put(file.getName(), file);
            // Ids are 1-based positions in rows. openFile subtracts 1 to find the file.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(rows.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and always report one row.
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
