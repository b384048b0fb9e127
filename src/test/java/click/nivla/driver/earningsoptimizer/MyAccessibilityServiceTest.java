package click.nivla.driver.earningsoptimizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorSpace;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.HardwareBuffer;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNativeBitmap;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.core.FeatureFlags;
import app.core.MapsDistanceApi;
import app.core.TripDatabaseHelper;
import stubs.DistanceMatrixStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyAccessibilityServiceTest {
    private static final String UBER = "com.ubercab.driver";
    private static final String INDRIVE = "sinet.startup.inDriver";
    private static final String DIDI = "com.didiglobal.driver";
    private Application app;
    private TripDatabaseHelper db;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = TripDatabaseHelper.Companion.getInstance(app);
        db.getWritableDatabase().delete("trip_history", null, null);
        db.getWritableDatabase().delete("rule_sets", null, null);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private static AccessibilityNodeInfo node(String pkg, String viewId, String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setPackageName(pkg);
        node.setViewIdResourceName(viewId);
        node.setText(text);
        return node;
    }

    /** A service whose active window shows the given lines of the given app. */
    private static MyAccessibilityService serviceShowing(String pkg, AccessibilityNodeInfo... lines) {
        MyAccessibilityService service = Robolectric.buildService(MyAccessibilityService.class).create().get();
        AccessibilityNodeInfo root = node(pkg, null, null);
        for (AccessibilityNodeInfo line : lines) {
            shadowOf(root).addChild(line);
        }
        shadowOf(service).setRootInActiveWindow(root);
        return service;
    }

    private static MyAccessibilityService uberOffer() {
        return serviceShowing(UBER, node(UBER, null, "UberX"), node(UBER, null, "RD$ 350.00"),
                node(UBER, null, "★ 4.92 (1534)"), node(UBER, null, "5 min (1.8 km) de distancia"),
                node(UBER, UBER + ":id/trip_details", "Viaje de 15 min (6.2 km)"), node(UBER, UBER + ":id/pickup_address", "Av. Winston Churchill"),
                node(UBER, null, "Aceptar"));
    }

    private void activeRules(DecisionRule... rules) {
        db.insertRuleSet(new RuleSet(0L, "v1", 1L, null, Arrays.asList(rules)));
    }

    /**
     * An offer read off the screen is parsed, stored in trip_history with the address read by view id and, with a rule it
     * meets, accepted (green flash) and its app brought to the front; a rule on a metric the offer lacks keeps the
     * decision details.
     */
    @Test public void offerIsParsedStoredAndAccepted() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(UBER);
        ResolveInfo uberApp = new ResolveInfo();
        uberApp.activityInfo = new ActivityInfo();
        uberApp.activityInfo.packageName = UBER;
        uberApp.activityInfo.name = UBER + ".Launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, uberApp);
        activeRules(new DecisionRule("fareAmount", "gte", "accept", 300.0, null, 1, true),
                new DecisionRule("bonusAmount", "gt", "reject", 100.0, null, 2, true));
        uberOffer().scanAndExtractScreenData(true, false, null);

        List<TripRecord> trips = db.getAllTrips();
        assertEquals(1, trips.size());
        TripRecord trip = trips.get(0);
        assertEquals("uber", trip.getApp());
        assertEquals(350.0, trip.getPrecio(), 0.001);
        assertEquals(5, trip.getTiempoAlCliente());
        assertEquals(15, trip.getTiempoConCliente());
        assertEquals(1.8, trip.getDistanciaAlCliente(), 0.001);
        assertEquals(6.2, trip.getDistanciaConCliente(), 0.001);
        assertEquals(4.92, trip.getCalificacion(), 0.001);
        assertEquals("ACCEPT", trip.getDecision());
        assertEquals("Av. Winston Churchill", trip.getPickup());
        assertTrue(trip.getDecisionDetails(), trip.getDecisionDetails().contains("\"metric\":\"bonusAmount\""));

        ShadowApplication shadowApp = shadowOf(app);
        Intent floating = shadowApp.getNextStartedService();
        assertTrue(floating.getStringExtra(FloatingResultService.EXTRA_TEXT).startsWith("Aceptar"));
        Intent flash = shadowApp.getNextStartedService();
        assertEquals(Color.GREEN, flash.getIntExtra(FlashService.EXTRA_COLOR, 0));
        assertEquals(UBER, shadowApp.getNextStartedActivity().getComponent().getPackageName());
    }

    /** A rule the offer breaks rejects it, the reasons name that rule, and the result screen opens when asked for. */
    @Test public void breakingARuleRejectsAndNamesIt() {
        prefs().edit().putBoolean("global_show_results_screen", true).commit();
        activeRules(new DecisionRule("fareAmount", "gte", "accept", 300.0, null, 1, true),
                new DecisionRule("pickupDistanceKm", "gt", "reject", 1.5, null, 2, true));
        uberOffer().scanAndExtractScreenData(true, false, null);

        TripRecord trip = db.getAllTrips().get(0);
        assertEquals("REJECT", trip.getDecision());
        assertTrue(trip.getDecisionDetails(), trip.getDecisionDetails().contains("\"triggerMetric\":\"pickupDistanceKm\""));

        ShadowApplication shadowApp = shadowOf(app);
        Intent result = shadowApp.getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("uber", result.getStringExtra(ResultActivity.EXTRA_APP_ID));
        assertEquals(2, ((List<?>) result.getSerializableExtra(ResultActivity.EXTRA_RULES)).size());
        assertNull(shadowApp.getNextStartedActivity());
        shadowApp.getNextStartedService();
        assertEquals(Color.RED, shadowApp.getNextStartedService().getIntExtra(FlashService.EXTRA_COLOR, 0));
    }

    /** The floating panel shows the components chosen in the settings, one a line, in their order. */
    @Test public void floatingPanelFollowsItsComponents() {
        activeRules(new DecisionRule("fareAmount", "gte", "accept", 300.0, null, 1, true),
                new DecisionRule("pickupDistanceKm", "gt", "reject", 1.5, null, 2, true));
        uberOffer().scanAndExtractScreenData(true, false, null);
        String defaults = shadowOf(app).getNextStartedService().getStringExtra(FloatingResultService.EXTRA_TEXT);
        assertTrue(defaults, defaults.startsWith("Rechazar\n"));

        db.getWritableDatabase().delete("trip_history", null, null);
        prefs().edit().putString("floating_text_components_json", "[{\"id\":\"NET_PROFIT\",\"enabled\":false},"
                + "{\"id\":\"REJECT_REASONS\",\"enabled\":true},{\"id\":\"SIMPLE_DECISION\",\"enabled\":false}]").commit();
        uberOffer().scanAndExtractScreenData(true, false, null);
        shadowOf(app).getNextStartedService();
        assertEquals(defaults.split("\n")[1], shadowOf(app).getNextStartedService().getStringExtra(FloatingResultService.EXTRA_TEXT));
    }

    /** With automatic detection on, a window event of an active app reads its screen as an automatic scan; off, events do nothing. */
    @Test public void windowEventOfAnActiveAppScansWhenDetectionIsOn() {
        MyAccessibilityService service = uberOffer();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(UBER);
        service.onAccessibilityEvent(event);
        assertTrue(db.getAllTrips().isEmpty());

        prefs().edit().putBoolean("auto_app_detection", true).commit();
        service.onAccessibilityEvent(event);
        assertEquals("AUTO", db.getAllTrips().get(0).getAnalysisMode());
    }

    /**
     * The structural reading mode, picked on the settings screen, puts each element's view id in the text read: the stored
     * trip keeps those ids, and the offer reads as in the legacy mode (the id trip_details takes no trip leg).
     */
    @Test public void structuralModeKeepsTheViewIds() {
        MainActivityTest.grant(app, "{\"cfg_detection\":true}");
        prefs().edit().putBoolean("advanced_mode_enabled", true).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((Spinner) ((ViewGroup) settings.mainContainer.findViewWithTag("global_lupa_mode_display")).getChildAt(0)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("structural", prefs().getString("global_lupa_mode", null));

        uberOffer().scanAndExtractScreenData(false, false, null);
        TripRecord trip = db.getAllTrips().get(0);
        assertEquals("LUPA", trip.getAnalysisMode());
        assertTrue(trip.getVisibleNodeIds(), trip.getVisibleNodeIds().contains(UBER + ":id/pickup_address"));
        assertEquals(350.0, trip.getPrecio(), 0.001);
        assertEquals(15, trip.getTiempoConCliente());
        assertEquals(6.2, trip.getDistanciaConCliente(), 0.001);
    }

    /**
     * Each log goes out only with its switch: the nodes and raw text read, the QCHECK tree (manual scans of its apps) and
     * summary by the app's mode (none for an app with no mode), and the trip log with its components in their stored order.
     */
    @Test public void logsFollowTheirSwitches() {
        uberOffer().scanAndExtractScreenData(false, false, null);
        assertTrue(ShadowLog.getLogsForTag("EODebug").isEmpty());

        db.getWritableDatabase().delete("trip_history", null, null);
        prefs().edit().putBoolean("log_scan", true).putBoolean("log_raw_extraction", true).putBoolean("log_parsed_data", true)
                .putBoolean("log_qcheck_hierarchy", true).putStringSet("log_qcheck_packages_set", Set.of("uber"))
                .putString("qcheck_mode_config", "[{\"appId\":\"uber\",\"mode\":\"both\"}]")
                .putString("trip_log_components_json", "[{\"id\":\"DECISION\",\"enabled\":true},{\"id\":\"TRIP_DATA\",\"enabled\":false},"
                        + "{\"id\":\"RAW_TEXT\",\"enabled\":true}]").commit();
        uberOffer().scanAndExtractScreenData(false, false, null);
        List<String> logs = new ArrayList<>();
        ShadowLog.getLogsForTag("EODebug").stream().filter(l -> !l.msg.startsWith("[PARSER]")).forEach(l -> logs.add(l.msg));
        assertTrue(logs.get(0), logs.get(0).startsWith("[SCAN]") && logs.get(0).contains("id=" + UBER + ":id/pickup_address"));
        assertTrue(logs.get(1), logs.get(1).startsWith("[RAW]") && logs.get(1).contains("RD$ 350.00"));
        assertTrue(logs.get(2), logs.get(2).startsWith("[QCHECK] Árbol"));
        assertTrue(logs.get(3), logs.get(3).startsWith("[VIAJE] uber\nDecisión: Sin decisión\nTexto: UberX\nRD$ 350.00"));
        assertTrue(logs.get(4), logs.get(4).startsWith("[QCHECK] Resumen (uber)") && logs.get(4).contains("veredicto=NONE"));

        db.getWritableDatabase().delete("trip_history", null, null);
        ShadowLog.clear();
        prefs().edit().putString("qcheck_mode_config", "[{\"appId\":\"didi\",\"mode\":\"both\"}]").commit();
        uberOffer().scanAndExtractScreenData(false, false, null);
        assertTrue(ShadowLog.getLogsForTag("EODebug").stream().noneMatch(l -> l.msg.startsWith("[QCHECK]")));
    }

    /** An earnings screen (a fare but no accept button) is no offer and stores nothing; its text still goes out as SEND_SCREEN_TEXT. */
    @Test public void screenWithoutOfferStoresNothing() {
        String didi = "com.didiglobal.driver";
        serviceShowing(didi, node(didi, null, "Ganancias de hoy"), node(didi, null, "RD$ 1,250.00")).scanAndExtractScreenData(true, false, null);

        assertTrue(db.getAllTrips().isEmpty());
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(MyAccessibilityService.ACTION_SEND_SCREEN_TEXT, broadcast.getAction());
        assertEquals("Ganancias de hoy\nRD$ 1,250.00\n", broadcast.getStringExtra(MyAccessibilityService.EXTRA_PREFIX + "SCREEN_TEXT"));
    }

    /**
     * With the licence's `screenshots` feature a stored offer leaves its screenshot trip_<stamp>.webp, the trip's data in its
     * EXIF, and closes the screenshot's buffer; without it none.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ScreenshotBitmap.class)
    @Test public void storedOfferLeavesItsScreenshotWhenLicensed() throws Exception {
        List<File> images = TripDetailActivityTest.MediaStoreStandIn.images;
        Robolectric.setupContentProvider(TripDetailActivityTest.MediaStoreStandIn.class, "media");
        int before = images.size();
        uberOffer().scanAndExtractScreenData(true, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, images.size());

        MainActivityTest.grant(app, "{\"screenshots\":true}");
        db.getWritableDatabase().delete("trip_history", null, null);
        uberOffer().scanAndExtractScreenData(true, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        File shot = images.get(images.size() - 1);
        assertEquals("trip_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date(db.getAllTrips().get(0).getTimestamp())) + ".webp", shot.getName());
        JSONObject data = new JSONObject(new ExifInterface(shot.getPath()).getAttribute(ExifInterface.TAG_USER_COMMENT));
        assertEquals(350.0, data.getDouble("fareAmount"), 0.001);
        assertEquals("NONE", data.getString("decision"));
        assertTrue(ScreenshotBitmap.wrapped.isClosed());
    }

    /** Robolectric's screenshot buffer is not one a GPU could sample, so no bitmap wraps it: this gives a blank one of its size. */
    @Implements(value = Bitmap.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
    public static class ScreenshotBitmap extends ShadowNativeBitmap {
        static HardwareBuffer wrapped;

        @Implementation
        protected static Bitmap wrapHardwareBuffer(HardwareBuffer buffer, ColorSpace colorSpace) {
            wrapped = buffer;
            return Bitmap.createBitmap(buffer.getWidth(), buffer.getHeight(), Bitmap.Config.ARGB_8888);
        }
    }

    private static MyAccessibilityService inDriveOffer() {
        return serviceShowing(INDRIVE, node(INDRIVE, INDRIVE + ":id/price", "RD$ 500"),
                node(INDRIVE, INDRIVE + ":id/address_from", "18.4861,-69.9312"),
                node(INDRIVE, INDRIVE + ":id/address_to", "18.5000,-69.9000"), node(INDRIVE, null, "Aceptar"));
    }

    private static void awaitDistanceRequests() throws Exception {
        for (int i = 0; i < 3; i++) {
            MapsDistanceApi.executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With the Maps key of a licence grant, the Distance Matrix fills the trip and pickup legs of an inDrive offer, and its
     * hourly rate; an address it cannot place fails that request alone, and a key it refuses turns the API off.
     */
    @Test public void distanceMatrixFillsDistancesAndRefusedKeyTurnsItOff() throws Exception {
        DistanceMatrixStub stub = DistanceMatrixStub.start(0, "test-key");
        HttpServer licence = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        licence.createContext("/", exchange -> {
            byte[] grant = "{\"authorized\":true,\"features\":{},\"google_maps_api_key\":\"test-key\"}".getBytes();
            exchange.sendResponseHeaders(200, grant.length);
            exchange.getResponseBody().write(grant);
            exchange.close();
        });
        licence.start();
        try {
            prefs().edit().putString(FeatureFlags.SERVER_URL_KEY, "http://127.0.0.1:" + licence.getAddress().getPort()).commit();
            FeatureFlags.verifyLicense(app, true, (authorized, message) -> null);
            for (long end = System.currentTimeMillis() + 10000; prefs().getString("google_maps_api_key", "").isEmpty() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(18.4700);
            here.setLongitude(-69.9400);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
            prefs().edit().putBoolean("gmaps_indrive_enabled", true).putString("gmaps_distance_matrix_url", stub.url()).commit();

            inDriveOffer().scanAndExtractScreenData(true, false, null);
            awaitDistanceRequests();
            TripRecord trip = db.getAllTrips().get(0);
            assertEquals(3.635, trip.getDistanciaConCliente(), 0.001);
            assertEquals(7, trip.getTiempoConCliente());
            assertEquals(2.016, trip.getDistanciaAlCliente(), 0.001);
            assertEquals(trip.getPrecio() / ((trip.getTiempoAlCliente() + trip.getTiempoConCliente()) / 60.0), trip.getGananciaPorHora(), 0.01);
            assertEquals("18.4861,-69.9312", trip.getPickup());
            assertEquals(2, stub.requests);

            serviceShowing(INDRIVE, node(INDRIVE, INDRIVE + ":id/price", "RD$ 500"), node(INDRIVE, INDRIVE + ":id/address_from", "18.4861,-69.9312"),
                    node(INDRIVE, INDRIVE + ":id/address_to", "Calle Sin Nombre"), node(INDRIVE, null, "Aceptar")).scanAndExtractScreenData(true, false, null);
            awaitDistanceRequests();
            assertFalse(prefs().getBoolean("gmaps_api_failed_permanent", false));
            int stored = db.getAllTrips().size();

            prefs().edit().putString("google_maps_api_key", "revoked-key").commit();
            inDriveOffer().scanAndExtractScreenData(true, false, null);
            awaitDistanceRequests();
            assertTrue(prefs().getBoolean("gmaps_api_failed_permanent", false));
            assertEquals(stored, db.getAllTrips().size());
        } finally {
            licence.stop(0);
            stub.stop();
        }
    }

    /** The Automatización section: visual clicks on, semi-automatic mode, this action on these apps; offers of 300 or more are accepted. */
    private void automation(String action, String... apps) {
        activeRules(new DecisionRule("fareAmount", "gte", "accept", 300.0, null, 1, true));
        prefs().edit().putBoolean("global_visual_click_enabled", true).putString("global_operation_mode", "Semi-Automático")
                .putString("auto_click_action", action).putStringSet("auto_click_apps", new HashSet<>(Arrays.asList(apps))).commit();
    }

    private static MyAccessibilityService didiOffer() {
        MyAccessibilityService service = serviceShowing(DIDI, node(DIDI, null, "RD$ 350.00"), node(DIDI, null, "Aceptar"));
        service.scanAndExtractScreenData(true, false, null);
        return service;
    }

    private static float[] tapped(ShadowAccessibilityService.GestureDispatch tap) {
        RectF bounds = new RectF();
        tap.description().getStroke(0).getPath().computeBounds(bounds, true);
        return new float[]{bounds.left, bounds.top};
    }

    private List<Intent> sent(String action) {
        return shadowOf(app).getBroadcastIntents().stream().filter(intent -> action.equals(intent.getAction())).collect(java.util.stream.Collectors.toList());
    }

    /** An accepted DiDi offer taps DiDi's fixed accept macro: its points (fractions of the screen) in order, 800 ms apart, each with its green marker. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test public void acceptedOfferTapsTheFixedMacro() {
        automation("Aceptar", "didi");
        prefs().edit().putString("visual_clicks_v2_didi_accept", "[{\"x\":0.5,\"y\":0.8},{\"x\":0.25,\"y\":0.9}]")
                .putBoolean("show_click_visual_effect_real_mode", true).commit();
        MyAccessibilityService service = didiOffer();
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowAccessibilityService.GestureDispatch> taps = shadowOf(service).getGesturesDispatched();
        assertEquals(1, taps.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(2, taps.size());

        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        assertArrayEquals(new float[]{0.5f * screen.widthPixels, 0.8f * screen.heightPixels}, tapped(taps.get(0)), 0.01f);
        assertArrayEquals(new float[]{0.25f * screen.widthPixels, 0.9f * screen.heightPixels}, tapped(taps.get(1)), 0.01f);
        Intent marker = sent(OverlayService.ACTION_SHOW_CLICK_INDICATOR).get(0);
        assertEquals(0.5f, marker.getFloatExtra("EXTRA_COORD_X", -1f), 0f);
        assertEquals(Color.argb(180, 76, 175, 80), marker.getIntExtra("EXTRA_COLOR", 0));
    }

    /** A detection macro's template, found in the screenshot within its ROI, is tapped at its centre, and the floating button is sent there. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = TextRecognitionTest.MapScreenshot.class)
    @Test public void detectionMacroTapsTheTemplateFoundOnScreen() throws Exception {
        automation("Aceptar y Rechazar", "didi");
        Bitmap button = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        button.eraseColor(Color.GREEN);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(button).drawRect(10, 10, 30, 30, blue);
        try (FileOutputStream out = app.openFileOutput("template_didi_accept.png", Context.MODE_PRIVATE)) {
            button.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.LTGRAY);
        new Canvas(screen).drawBitmap(button, 200, 300, null);
        TextRecognitionTest.MapScreenshot.screen = screen;
        prefs().edit().putBoolean("visual_click_mode_didi_accept", true)
                .putString("visual_click_roi_didi_accept", "{\"l\":0.5,\"t\":0.5,\"r\":1.0,\"b\":1.0}").commit();

        MyAccessibilityService service = didiOffer();
        TextRecognitionTest.await(() -> !shadowOf(service).getGesturesDispatched().isEmpty());
        assertArrayEquals(new float[]{220f, 320f}, tapped(shadowOf(service).getGesturesDispatched().get(0)), 0.01f);
        Intent target = sent(OverlayService.ACTION_LUPA_TARGET_UPDATE).get(0);
        assertEquals(220, target.getIntExtra(MyAccessibilityService.EXTRA_PREFIX + "LUPA_TARGET_X", -1));
        assertEquals(320, target.getIntExtra(MyAccessibilityService.EXTRA_PREFIX + "LUPA_TARGET_Y", -1));
        assertEquals("didi", target.getStringExtra(MyAccessibilityService.EXTRA_PREFIX + "LUPA_TARGET_APP_ID"));
    }

    /** With "Ignorar", or with the offer's app left out of auto_click_apps, an accepted offer taps nothing. */
    @Test public void ignoreOrAppNotSelectedTapsNothing() {
        prefs().edit().putString("visual_clicks_v2_didi_accept", "[{\"x\":0.5,\"y\":0.8}]").commit();
        automation("Ignorar", "didi");
        MyAccessibilityService ignoring = didiOffer();
        automation("Aceptar", "uber");
        MyAccessibilityService notSelected = didiOffer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("ACCEPT", db.getAllTrips().get(1).getDecision());
        assertTrue(shadowOf(ignoring).getGesturesDispatched().isEmpty());
        assertTrue(shadowOf(notSelected).getGesturesDispatched().isEmpty());
    }
}
