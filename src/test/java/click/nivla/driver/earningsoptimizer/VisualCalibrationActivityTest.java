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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisualCalibrationActivityTest {

    @Test public void tapsOnPickedImageAreSavedAsFractionsAndDeleteClearsImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, VisualCalibrationActivity.class)
                .putExtra("EXTRA_APP_ID", "uber").putExtra("EXTRA_ACTION_TYPE", "accept");
        VisualCalibrationActivity activity = Robolectric.buildActivity(VisualCalibrationActivity.class, start).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) root.getChildAt(0);
        View overlay = root.getChildAt(1);
        View selectButton = root.getChildAt(3);
        ViewGroup toolbar = (ViewGroup) root.getChildAt(4);

        // "Select screenshot" opens the picker; the picker returns a PNG.
        selectButton.performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.OPEN_DOCUMENT", pick.getAction());
        Uri uri = Uri.parse("content://test.images/shot.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(1080, 2400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(image.getDrawable());
        assertEquals(View.GONE, selectButton.getVisibility());

        // A tap in the middle of the image is the point (0.5, 0.5) of the picture.
        image.layout(0, 0, 1000, 2000);
        long now = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 1000, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 500, 1000, 0));
        toolbar.getChildAt(4).performClick();

        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
        JSONArray points = new JSONArray(prefs.getString("visual_clicks_v2_uber_accept", "[]"));
        assertEquals(1, points.length());
        JSONObject point = points.getJSONObject(0);
        assertEquals(0.5, point.getDouble("x"), 0.01);
        assertEquals(0.5, point.getDouble("y"), 0.01);
        assertTrue(prefs.getBoolean("visual_click_enabled_uber", false));

        // "Delete" drops the image and the stored points.
        toolbar.getChildAt(3).performClick();
        assertNull(image.getDrawable());
        assertEquals(View.VISIBLE, selectButton.getVisibility());
        assertFalse(prefs.contains("visual_click_last_image_uber"));
        assertFalse(prefs.contains("visual_clicks_v2_uber_accept"));
    }
}
