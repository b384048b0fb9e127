package click.nivla.driver.earningsoptimizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.hardware.HardwareBuffer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNativeBitmap;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.core.TripDatabaseHelper;

/** The three jobs that read text off images, each on a PNG drawn here, through the Tesseract stand-in of ML Kit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextRecognitionTest {
    /**
     * Box colours for the map OCR: the pickup leg is read off the blue box and the trip leg off
     * the green one.
     */
    private static final Color BLUE = new Color(200, 220, 255);
    private static final Color GREEN = new Color(190, 240, 190);
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * The map OCR of an inDrive offer takes the pickup leg off the blue box and the trip leg off the green one, and the
     * offer is judged and stored with them; the next screen goes out without them.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = MapScreenshot.class)
    @Test public void mapOcrTakesLegsFromColouredBoxes() throws Exception {
        // The database instance is shared, so both tables are emptied first, and the only stored
        // trip is then the one this scan makes.
        TripDatabaseHelper db = TripDatabaseHelper.Companion.getInstance(app);
        db.getWritableDatabase().delete("trip_history", null, null);
        db.getWritableDatabase().delete("rule_sets", null, null);
        // Reject when the pickup is over 2 km. The blue box says 2.1 km, so the verdict must be
        // REJECT.
        db.insertRuleSet(new RuleSet(0L, "v1", 1L, null, List.of(new DecisionRule("pickupDistanceKm", "gt", "reject", 2.0, null, 1, true))));
        // Green is drawn above blue, so the legs must be told apart by colour, not by position.
        MapScreenshot.screen = BitmapFactory.decodeFile(png("map.png", new Color[]{GREEN, BLUE}, "18 min|9.4 km", "5 min|2.1 km").getPath());
        MyAccessibilityService service = Robolectric.buildService(MyAccessibilityService.class).create().get();
        // The node tree holds only the fare and the button, so the times and distances can come
        // only from the screenshot.
        shadowOf(service).setRootInActiveWindow(screen("RD$ 500", "Aceptar"));
        service.scanAndExtractScreenData(true, false, null);
        // OCR finishes off the main thread, so the trip is polled for.
        await(() -> !db.getAllTrips().isEmpty());

        TripRecord trip = db.getAllTrips().get(0);
        assertEquals(5, trip.getTiempoAlCliente());
        assertEquals(2.1, trip.getDistanciaAlCliente(), 0.001);
        assertEquals(18, trip.getTiempoConCliente());
        assertEquals(9.4, trip.getDistanciaConCliente(), 0.001);
        // Earnings per hour is the price over both legs in hours: 5 + 18 = 23 min. A price of 500
        // gives 500 / (23/60) ≈ 1304.35.
        assertEquals(trip.getPrecio() / (23 / 60.0), trip.getGananciaPorHora(), 0.01);
        assertEquals("REJECT", trip.getDecision());
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(18, sent.getIntExtra(MyAccessibilityService.EXTRA_PREFIX + "OCR_TRIP_TIME_MIN", 0));

        // A screen with no offer: its broadcast must not carry the OCR legs of the previous
        // screen.
        shadowOf(service).setRootInActiveWindow(screen("Buscando viajes"));
        service.scanAndExtractScreenData(true, false, null);
        Intent next = shadowOf(app).getBroadcastIntents().get(1);
        assertFalse(next.hasExtra(MyAccessibilityService.EXTRA_PREFIX + "OCR_TRIP_TIME_MIN"));
    }

    /**
     * Every node carries inDrive's package name, so the screen is taken as that app's.
     */
    private static AccessibilityNodeInfo screen(String... lines) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setPackageName("sinet.startup.inDriver");
        for (String line : lines) {
            AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
            node.setPackageName("sinet.startup.inDriver");
            node.setText(line);
            shadowOf(root).addChild(node);
        }
        return root;
    }

    /** The screenshot of the service shows the map drawn by the test. */
    @Implements(value = Bitmap.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
    public static class MapScreenshot extends ShadowNativeBitmap {
        /**
         * Static, so it must be set before the scan that reads it.
         */
        static Bitmap screen;

        @Implementation
        protected static Bitmap wrapHardwareBuffer(HardwareBuffer buffer, ColorSpace colorSpace) {
            return screen;
        }
    }

    /** Two screenshots picked for the history's OCR import become two trips, and the count is reported. */
    @Test public void historyImportTurnsScreenshotsIntoTrips() throws Exception {
        TripDatabaseHelper db = TripDatabaseHelper.Companion.getInstance(app);
        db.getWritableDatabase().delete("trip_history", null, null);
        File first = png("offer1.png", null, "UberX", "RD$ 350.00", "5 min (1.8 km) de distancia", "Viaje de 15 min (6.2 km)");
        File second = png("offer2.png", null, "Uber Comfort", "RD$ 420.50", "3 min (0.9 km) de distancia", "Viaje de 22 min (9.7 km)");
        TripHistoryActivity history = openHistory();

        history.findViewById(R.id.btn_export).performClick();
        // Item 4 of the export dialog is the OCR import from screenshots.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        // Several picked files come back as the items of one ClipData.
        ClipData picked = ClipData.newRawUri("capturas", Uri.fromFile(first));
        picked.addItem(new ClipData.Item(Uri.fromFile(second)));
        Intent data = new Intent();
        data.setClipData(picked);
        shadowOf(history).receiveResult(shadowOf(history).getNextStartedActivity(), Activity.RESULT_OK, data);
        // The summary dialog appears only after both images are read in the background, so it is
        // waited for by its title.
        await(() -> "Importación desde capturas".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));

        assertEquals("2 viajes importados de 2 capturas", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        List<TripRecord> trips = db.getAllTrips();
        assertEquals(2, trips.size());
        double total = trips.get(0).getPrecio() + trips.get(1).getPrecio();
        // 350.00 + 420.50 = 770.5. The sum is checked because the order of the stored trips is not
        // fixed.
        assertEquals(770.5, total, 0.001);
        assertEquals("OCR", trips.get(0).getAnalysisMode());
    }

    /** The trip detail's OCR button reads the trip's screenshot into the fields of the OCR-correct dialog; a price with a thousands separator is read whole. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen shows the screenshot through ImageDecoder
    @Test public void tripDetailOcrFillsTheDialog() throws Exception {
        // One hour ago, cut to whole seconds. The file name holds the time only to the second, so
        // the name and the trip time agree exactly.
        long tripTime = System.currentTimeMillis() / 1000 * 1000 - 3_600_000L;
        File shot = png("trip_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date(tripTime)) + ".png",
                null, "RD$ 1,350.00", "4.92 (1534)", "A 5 min (1.8 km)", "Viaje: 15 min (6.2 km)");
        TripDetailActivityTest.MediaStoreStandIn.images.add(shot);
        Robolectric.setupContentProvider(TripDetailActivityTest.MediaStoreStandIn.class, "media");
        // Fields are left empty or zero, so every value in the dialog comes from the OCR.
        TripRecord trip = new TripRecord(0L, "UBER", tripTime, 0.0, "", "", 0, 0, 0.0, 0.0, 0.0, 0, "AUTO", "", "", "",
                0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "", 0.0, null, null, 0.0, 0.0, 0.0, "NONE", "", "NONE", 0L, "", false);
        long id = TripDatabaseHelper.Companion.getInstance(app).getWritableDatabase().insert("trip_history", null, TripDatabaseHelper.toContentValues(trip));
        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class,
                new Intent(app, TripDetailActivity.class).putExtra("extra_trip_id", id)).setup().get();
        await(() -> detail.findViewById(R.id.btn_ocr_screenshot).getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.btn_ocr_screenshot).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);

        List<String> fields = new ArrayList<>();
        collectFields(ShadowDialog.getLatestDialog().getWindow().getDecorView(), fields);
        // Dialog fields in tree order. "1,350.00" is read as 1350.0, and fields the image does not
        // show stay empty.
        assertEquals(List.of("1350.0", "4.92", "1534", "", "5", "1.8", "15", "6.2", "", ""), fields);
    }

    /** Opens the history from MainActivity's button, with the licence answer granting the `history` feature. */
    private TripHistoryActivity openHistory() {
        // The licence answer grants only the history feature, with the current time as its check
        // time.
        app.getSharedPreferences("feature_flags", 0).edit().putBoolean("authorized", true)
                .putString("features", "{\"history\":true}").putLong("checked_at", System.currentTimeMillis()).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Removes every start queued while the screen opens, so the next intent taken is the
        // history's.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop the permission requests of the start
        }
        main.findViewById(R.id.btn_open_history).performClick();
        return Robolectric.buildActivity(TripHistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Lines of black text, 32 px, each on its background (or white); "a|b" puts b in a second column. */
    private File png(String name, Color[] backgrounds, String... lines) throws Exception {
        // Each line gets 80 px plus 40 px of margin: two lines make a 560 × 200 image. Boxes sit
        // at y = 20 + 80·i and are 64 px tall, with the baseline at 65 + 80·i inside them. Columns
        // start at x 30 and 290.
        BufferedImage image = new BufferedImage(560, 40 + 80 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 32));
        for (int i = 0; i < lines.length; i++) {
            if (backgrounds != null) {
                // backgrounds needs at least one colour per line.
                g.setColor(backgrounds[i]);
                g.fillRect(10, 20 + 80 * i, 540, 64);
            }
            g.setColor(Color.BLACK);
            // split takes a regex, so the bar is escaped.
            String[] columns = lines[i].split("\\|");
            for (int c = 0; c < columns.length; c++) {
                g.drawString(columns[c], 30 + 260 * c, 65 + 80 * i);
            }
        }
        File file = new File(app.getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Lets the recognizer's thread and the main looper run until done holds (at most 20 s). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 50 ms make the 20 s limit. If done still fails after that, the final
        // assert fails the test.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void collectFields(View view, List<String> out) {
        if (view instanceof EditText) {
            out.add(((EditText) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectFields(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
