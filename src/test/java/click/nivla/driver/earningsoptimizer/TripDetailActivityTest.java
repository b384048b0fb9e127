package click.nivla.driver.earningsoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import app.core.TripDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.DistanceMatrixStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TripDetailActivityTest {
    /**
     * Milliseconds in a day.
     */
    private static final long DAY = 86_400_000L;

    /** The verdict is that of the rule set in force at the trip's time, not of today's set. */
    @Test
    public void verdictComesFromTheRulesInForceAtTheTripsTime() throws Exception {
        TripDatabaseHelper db = db();
        // The old set runs from a day before the trip to a day after (fare at least 100). Today's
        // set starts a day after and has no end (fare at least 500). The trip's fare of 150 is
        // accepted only under the old one.
        long tripTime = System.currentTimeMillis() - 30 * DAY;
        db.insertRuleSet(new RuleSet(0L, "Reglas de entonces", tripTime - DAY, tripTime + DAY, Arrays.asList(fareAtLeast(100.0))));
        db.insertRuleSet(new RuleSet(0L, "Reglas de hoy", tripTime + DAY, null, Arrays.asList(fareAtLeast(500.0))));
        TripDetailActivity activity = open(insertTrip(tripTime));

        assertEquals("DECISIÓN: ACEPTAR (Tarifa Neta)", text(activity, R.id.text_detail_decision));
        assertEquals("Reglas: Reglas de entonces", text(activity, R.id.text_detail_rule_set));
        // Pickup and drop-off as stored by insertTrip.
        assertEquals("Recogida: Calle 5\nDestino: Centro", text(activity, R.id.text_detail_route));
    }

    /**
     * With its screenshot in MediaStore the image and the OCR button show; a new decision is saved with its time and
     * shown, and the screenshot is opened for writing its EXIF comment. (The comment itself can't be checked here:
     * ExifInterface writes through a descriptor that, on the JVM, the first stream closed over it also closes.)
     */
    @Test
    public void newDecisionIsSavedShownAndWrittenIntoTheScreenshot() throws Exception {
        // Cut to whole seconds, since the screenshot's name holds the time to the second.
        long tripTime = System.currentTimeMillis() / 1000 * 1000 - DAY;
        addScreenshot(tripTime);
        long id = insertTrip(tripTime);
        TripDetailActivity activity = open(id);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_trip_screenshot).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.image_trip_screenshot)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_ocr_screenshot).getVisibility());

        long before = System.currentTimeMillis();
        // Emptied so that only files opened after the decision change are counted.
        MediaStoreStandIn.openModes.clear();
        activity.findViewById(R.id.btn_change_decision).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first spinner in the dialog is the decision, and position 1 saves REJECT.
        spinners(dialog.getWindow().getDecorView()).get(0).setSelection(1);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The save and the screenshot write run on the background executor.
        settle(activity);

        TripRecord saved = db().getTripById(id);
        assertEquals("REJECT", saved.getUserAction());
        assertEquals("MANUAL", saved.getUserActionSource());
        assertTrue(saved.getUserActionTimestamp() >= before);
        assertEquals("Decisión actualizada", ShadowToast.getTextOfLatestToast());
        assertTrue(text(activity, R.id.text_detail_user_action).startsWith("Tu decisión: Rechazado ("));
        // "rw" shows the screenshot was opened for writing.
        assertTrue(MediaStoreStandIn.openModes.contains("rw"));
    }

    /** The addresses corrected in the screenshot's OCR dialog are geocoded into the trip's pickup and drop-off coordinates. */
    @Test
    public void ocrDialogAddressesBecomeTheTripsCoordinates() throws Exception {
        // The coordinates the stub returns for the two addresses typed into the dialog below.
        DistanceMatrixStub maps = DistanceMatrixStub.start(0, "test-key",
                Map.of("Calle del Sol 10", new double[]{19.4517, -70.6970}, "Monumento", new double[]{19.4502, -70.6946}));
        try {
            Application app = ApplicationProvider.getApplicationContext();
            app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                    .putString("google_maps_api_key", "test-key").putString("gmaps_geocode_url", maps.geocodeUrl()).commit();
            long tripTime = System.currentTimeMillis() / 1000 * 1000 - 2 * DAY;
            addScreenshot(tripTime);
            long id = insertTrip(tripTime);
            TripDetailActivity activity = open(id);

            activity.findViewById(R.id.btn_ocr_screenshot).performClick();
            TextRecognitionTest.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            field(dialog, "Dirección de origen").setText("Calle del Sol 10");
            field(dialog, "Dirección de destino").setText("Monumento");
            dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
            settle(activity);
            // Geocoding can finish after settle returns, so both coordinates are polled for.
            TextRecognitionTest.await(() -> db().getTripById(id).getDestLatitude() != 0.0 && db().getTripById(id).getPickupLatitude() != 0.0);

            TripRecord saved = db().getTripById(id);
            assertEquals("Calle del Sol 10", saved.getPickup());
            assertEquals(19.4517, saved.getPickupLatitude(), 1e-6);
            assertEquals(-70.6970, saved.getPickupLongitude(), 1e-6);
            assertEquals(19.4502, saved.getDestLatitude(), 1e-6);
            assertEquals(-70.6946, saved.getDestLongitude(), 1e-6);
        } finally {
            maps.stop();
        }
    }

    /** A trip id that is not stored leaves the screen open and empty; no id at all closes it. */
    @Test
    public void unknownTripLeavesTheScreenEmpty() throws Exception {
        // An id that no row has.
        TripDetailActivity activity = open(987_654L);
        assertFalse(activity.isFinishing());
        assertEquals("", text(activity, R.id.text_detail_decision));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_trip_screenshot).getVisibility());

        // No extra_trip_id at all.
        TripDetailActivity withoutId = Robolectric.buildActivity(TripDetailActivity.class).setup().get();
        assertTrue(withoutId.isFinishing());
    }

    private static TripDatabaseHelper db() {
        return TripDatabaseHelper.PROVIDER.getInstance(ApplicationProvider.getApplicationContext());
    }

    private static DecisionRule fareAtLeast(double amount) {
        return new DecisionRule("fareAmount", "gte", "accept", amount, null, 0, true);
    }

    /** A screenshot for the trip at that time, in the media provider stand-in. */
    private static void addScreenshot(long tripTime) throws Exception {
        File shot = new File(ApplicationProvider.getApplicationContext().getCacheDir(),
                "trip_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date(tripTime)) + ".jpg");
        // A blank 40 × 60 JPEG is enough for the image to show.
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        MediaStoreStandIn.images.add(shot);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    private static long insertTrip(long timestamp) {
        // Fare 150, pickup "Calle 5", drop-off "Centro".
        TripRecord trip = new TripRecord(0L, "UBER", timestamp, 150.0, "Calle 5", "Centro", 5, 20, 2.0, 10.0, 4.9, 300,
                "AUTO", "", "", "", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "", 0.0, null, null, 0.0, 0.0, 0.0,
                "NONE", "", "NONE", 0L, "", false);
        return db().getWritableDatabase().insert("trip_history", null, TripDatabaseHelper.toContentValues(trip));
    }

    private static TripDetailActivity open(long tripId) throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), TripDetailActivity.class).putExtra("extra_trip_id", tripId);
        TripDetailActivity activity = Robolectric.buildActivity(TripDetailActivity.class, intent).setup().get();
        settle(activity);
        return activity;
    }

    /** Runs the background tasks and the UI updates they post until none are left. */
    private static void settle(TripDetailActivity activity) throws Exception {
        // Waiting on an empty task lets earlier tasks run first when the executor runs them in
        // order. Five rounds cover a UI update that submits a further task.
        for (int i = 0; i < 5; i++) {
            activity.backgroundExecutor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(TripDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog's field under the label. */
    private static EditText field(Dialog dialog, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Finds the label by its text. The field is the label's next sibling in the same parent.
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        ViewGroup form = (ViewGroup) found.get(0).getParent();
        return (EditText) form.getChildAt(form.indexOfChild(found.get(0)) + 1);
    }

    private static List<Spinner> spinners(View view) {
        List<Spinner> found = new ArrayList<>();
        if (view instanceof Spinner) {
            found.add((Spinner) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(spinners(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Stands in for the system media provider: the images of a list, found by display name (LIKE with '!' escapes), opened by id, added by insert. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static, so the test and the instance Robolectric creates share them. Only openModes is
         * ever cleared, so images pile up across tests.
         */
        static final List<File> images = new ArrayList<>();
        static final List<String> openModes = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Turns the LIKE pattern into a regex: "!x" becomes a literal x and "%" becomes ".*".
            // For example, "trip!_%" becomes trip\Q_\E.*.
            String regex = args[0].replaceAll("!(.)", "\\\\Q$1\\\\E").replace("%", ".*");
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).getName().matches(regex)) {
                    // Ids are list positions counted from 1.
                    cursor.addRow(new Object[]{i + 1L});
                }
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            openModes.add(mode);
            // The id minus 1 is the file's list position, and the mode string is passed through to
            // the descriptor.
            return ParcelFileDescriptor.open(images.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserted images are files in the files directory under their display name, and the
            // new list size is their id.
            images.add(new File(getContext().getFilesDir(), values.getAsString("_display_name")));
            return ContentUris.withAppendedId(uri, images.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
