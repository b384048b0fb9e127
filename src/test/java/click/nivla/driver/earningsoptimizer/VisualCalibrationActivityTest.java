package click.nivla.driver.earningsoptimizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisualCalibrationActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VisualCalibrationActivity activity;
    private ImageView image;
    private View overlay;
    private View selectButton;
    private ViewGroup toolbar;

    // Opens the screen for Uber's accept button, its image view laid out at 1000x2000.
    private void open() {
        Intent start = new Intent(app, VisualCalibrationActivity.class)
                .putExtra("EXTRA_APP_ID", "uber").putExtra("EXTRA_ACTION_TYPE", "accept");
        activity = Robolectric.buildActivity(VisualCalibrationActivity.class, start).setup().get();
        // Children are taken by index, so changing the order of the activity's root views breaks
        // these lookups.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        image = (ImageView) root.getChildAt(0);
        overlay = root.getChildAt(1);
        selectButton = root.getChildAt(3);
        toolbar = (ViewGroup) root.getChildAt(4);
        // Robolectric does not size views. All fractions below are worked against 1000x2000.
        image.layout(0, 0, 1000, 2000);
    }

    // Opens the screen and picks a 1080x2400 screenshot, shown at 1000x2000.
    private void openWithPickedImage() {
        open();
        selectButton.performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.OPEN_DOCUMENT", pick.getAction());
        Uri uri = Uri.parse("content://test.images/shot.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Fitting 1080x2400 into 1000x2000 scales by min(0.926, 0.833) = 0.833. That gives
        // 900x2000 with 50 px bars left and right, so x maps as (x − 50) / 900.
        Bitmap.createBitmap(1080, 2400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(image.getDrawable());
        assertEquals(View.GONE, selectButton.getVisibility());
        image.layout(0, 0, 1000, 2000);
    }

    private void drag(float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        // A drag with equal start and end points acts as a tap.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
    }

    @Test public void tapsAreSavedAsFractions() throws Exception {
        openWithPickedImage();
        drag(500, 1000, 500, 1000);
        // Child 4 saves and closes the screen.
        toolbar.getChildAt(4).performClick();

        JSONArray points = new JSONArray(prefs().getString("visual_clicks_v2_uber_accept", "[]"));
        assertEquals(1, points.length());
        JSONObject point = points.getJSONObject(0);
        // (500 − 50) / 900 = 0.5 and 1000 / 2000 = 0.5.
        assertEquals(0.5, point.getDouble("x"), 0.01);
        assertEquals(0.5, point.getDouble("y"), 0.01);
        assertTrue(prefs().getBoolean("visual_click_enabled_uber", false));
        assertTrue(activity.isFinishing());
    }

    /**
     * With no screenshot, points sit on the 1080x2400 placeholder (shown 900 px wide between 50 px bars): a point is found
     * and dragged where it is drawn, and a touch on a bar neither adds a point nor drags one.
     */
    @Test public void placeholderPointsAreHeldWhereTheyAreDrawn() throws Exception {
        open();
        // The tap at x 275 adds a point at (275 − 50) / 900 = 0.25. The drag moves it to 725,1500,
        // giving 0.75, 0.75. x 20 falls in the left bar.
        drag(275, 500, 275, 500);
        drag(275, 500, 725, 1500);
        drag(20, 1000, 20, 500);
        toolbar.getChildAt(4).performClick();

        JSONArray points = new JSONArray(prefs().getString("visual_clicks_v2_uber_accept", "[]"));
        assertEquals(1, points.length());
        assertEquals(0.75, points.getJSONObject(0).getDouble("x"), 0.01);
        assertEquals(0.75, points.getJSONObject(0).getDouble("y"), 0.01);
    }

    @Test public void detectionModeSavesTemplateAndRoi() throws Exception {
        openWithPickedImage();
        toolbar.getChildAt(0).performClick();
        View roiButton = toolbar.getChildAt(2);
        assertEquals(View.VISIBLE, roiButton.getVisibility());
        roiButton.performClick();
        // This gives l = (140 − 50) / 900 = 0.1, r = (590 − 50) / 900 = 0.6, t = 400 / 2000 = 0.2
        // and b = 1000 / 2000 = 0.5.
        drag(140, 400, 590, 1000);
        roiButton.performClick();
        drag(500, 1000, 500, 1000);
        toolbar.getChildAt(4).performClick();

        assertTrue(new File(app.getFilesDir(), "template_uber_accept.png").length() > 0);
        assertTrue(prefs().getBoolean("visual_click_mode_uber_accept", false));
        JSONObject roi = new JSONObject(prefs().getString("visual_click_roi_uber_accept", null));
        assertEquals(0.1, roi.getDouble("l"), 0.01);
        assertEquals(0.2, roi.getDouble("t"), 0.01);
        assertEquals(0.6, roi.getDouble("r"), 0.01);
        assertEquals(0.5, roi.getDouble("b"), 0.01);
    }

    @Test public void testButtonSendsClickIndicatorBroadcasts() {
        openWithPickedImage();
        drag(500, 1000, 500, 1000);
        drag(140, 400, 140, 400);
        toolbar.getChildAt(1).performClick();
        // Two seconds of looper time let delayed broadcasts run. One is sent per point, in the
        // order the points were added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals("click.nivla.driver.earningsoptimizer.ACTION_SHOW_CLICK_INDICATOR", sent.get(0).getAction());
        assertEquals(0.5f, sent.get(0).getFloatExtra("EXTRA_COORD_X", 0), 0.01f);
        // (140 − 50) / 900 = 0.1.
        assertEquals(0.1f, sent.get(1).getFloatExtra("EXTRA_COORD_X", 0), 0.01f);
    }

    @Test public void deleteClearsTheImage() {
        prefs().edit().putString("visual_clicks_v2_uber_accept", "[{\"x\":0.5,\"y\":0.5}]").commit();
        openWithPickedImage();
        toolbar.getChildAt(3).performClick();
        assertNull(image.getDrawable());
        assertEquals(View.VISIBLE, selectButton.getVisibility());
        assertFalse(prefs().contains("visual_click_last_image_uber"));
        assertFalse(prefs().contains("visual_clicks_v2_uber_accept"));
    }
}
