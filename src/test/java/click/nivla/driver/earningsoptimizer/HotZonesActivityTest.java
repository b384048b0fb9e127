package click.nivla.driver.earningsoptimizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.TripDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotZonesActivityTest {
    private Application app;
    private TripDatabaseHelper db;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = TripDatabaseHelper.Companion.getInstance(app);
        db.getWritableDatabase().delete("trip_history", null, null);
    }

    private void trip(double lat, double lon, double precio, double km, double perHour) {
        db.getWritableDatabase().insert("trip_history", null, TripDatabaseHelper.toContentValues(new TripRecord(0L, "uber",
                System.currentTimeMillis(), precio, "A", "B", 5, 15, 1.0, km, 4.9, 100, "ACCESSIBILITY", "", "", "", lat, lon,
                0.0, 0.0, 0.0, 0.0, "", 0.0, null, null, perHour, 0.0, 0.0, "ACCEPT", "", "NONE", 0L, "", false)));
    }

    private void locate(double lat, double lon) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private ActivityController<HotZonesActivity> controller;

    /** Opens the screen through MainActivity's hot zones button, behind the hot_zones gate, and waits for the zones. */
    private HotZonesActivity open() throws Exception {
        MainActivityTest.grant(app, "{\"hot_zones\":true}");
        MainActivity main = MainActivityTest.start(app);
        main.findViewById(R.id.btn_open_hot_zones).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(HotZonesActivity.class, intent).setup();
        HotZonesActivity activity = controller.get();
        activity.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.recyclerHotZones.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        activity.recyclerHotZones.layout(0, 0, 1080, 4000);
        return activity;
    }

    private static String row(HotZonesActivity activity, int position, int view) {
        RecyclerView.ViewHolder holder = activity.recyclerHotZones.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(view)).getText().toString();
    }

    @Test public void zonesAreRankedByScoreWithLevelCountsAveragesAndDistance() throws Exception {
        trip(18.5, -69.95, 100.0, 5.0, 600.0);
        trip(18.47, -69.9, 300.0, 6.0, 900.0);
        trip(18.47, -69.9, 200.0, 4.0, 1100.0);
        trip(18.45, -69.85, 200.0, 4.0, 800.0);
        trip(0.0, 0.0, 999.0, 1.0, 999.0);
        locate(18.47, -69.9);
        HotZonesActivity activity = open();

        assertEquals(3, activity.recyclerHotZones.getAdapter().getItemCount());
        assertEquals("#1  ROJA  |  2 viajes  |  $1000/H  |  $50/KM", row(activity, 0, R.id.text_zone_title));
        assertEquals("Promedio pago: $250.00   Score: 100.0", row(activity, 0, R.id.text_zone_detail));
        assertEquals("Distancia: 0.00 km  |  Centro: 18.470000, -69.900000", row(activity, 0, R.id.text_zone_location));
        assertEquals("#2  AMARILLA  |  1 viajes  |  $800/H  |  $50/KM", row(activity, 1, R.id.text_zone_title));
        assertEquals("#3  VERDE  |  1 viajes  |  $600/H  |  $20/KM", row(activity, 2, R.id.text_zone_title));
        assertEquals(View.GONE, activity.emptyTextView.getVisibility());
    }

    @Test public void withoutTripsTheEmptyTextShows() throws Exception {
        HotZonesActivity activity = open();
        assertEquals(View.VISIBLE, activity.emptyTextView.getVisibility());
        assertEquals(View.GONE, activity.recyclerHotZones.getVisibility());
    }

    /** Closing the screen ends its loader thread. */
    @Test public void closingTheScreenEndsItsLoader() throws Exception {
        HotZonesActivity activity = open();
        controller.pause().stop().destroy();
        assertTrue(activity.executor.isShutdown());
    }

    @Test public void webRadarOpensAtTheLastLocationElseThePlainPage() throws Exception {
        HotZonesActivity activity = open();
        activity.findViewById(R.id.card_open_web_radar).performClick();
        assertEquals("https://radar.example/earningsoptimizer/hotspots.php", shadowOf(activity).getNextStartedActivity().getDataString());

        locate(18.47, -69.9);
        activity.findViewById(R.id.card_open_web_radar).performClick();
        assertEquals("https://radar.example/earningsoptimizer/hotspots.php?lat=18.47&lng=-69.9&zoom=15",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
