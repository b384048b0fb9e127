package click.nivla.driver.earningsoptimizer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.ChatCompletionsStub;
import stubs.DistanceMatrixStub;
import stubs.LicenseServerStub;

/**
 * The start command (see README): Robolectric plays Android's part, creating the application from the manifest
 * and then the launcher activity. The stand-ins for the outside servers (stubs/servers) start first, and the
 * settings that name those servers point at them. Prints the texts on the screen and writes target/start-screen.png.
 * Run with: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The stubs start before the preferences are written, since their urls are what gets
        // stored.
        LicenseServerStub license = LicenseServerStub.start(0);
        ChatCompletionsStub chat = ChatCompletionsStub.start(0);
        DistanceMatrixStub maps = DistanceMatrixStub.start(0, "local-key");
        Context app = RuntimeEnvironment.getApplication();
        // This is the file PreferenceManager.getDefaultSharedPreferences reads; commit writes
        // synchronously, so the urls are in place before the activity reads them.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putString("license_server_url", license.url())
                .putString("deepseek_api_url", chat.url())
                .putString("gmaps_distance_matrix_url", maps.url())
                .putString("gmaps_geocode_url", maps.geocodeUrl())
                .commit();
        // setup runs create, start and resume and makes the window visible, so the views are laid
        // out for printing and drawing.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getTitle() + " ===");
        printTexts(screen);
        // Only the last dialog shown is printed, and only if it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog ===");
            printTexts(dialog.getWindow().getDecorView());
        }
        // createBitmap throws if the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist; FileOutputStream does not create directories.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view skips its whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text wins; the hint, in brackets, is printed only when the text is empty.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
