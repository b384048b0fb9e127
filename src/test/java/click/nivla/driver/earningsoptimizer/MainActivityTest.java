package click.nivla.driver.earningsoptimizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.core.FeatureFlags;
import stubs.LicenseServerStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private LicenseServerStub server;
    private Application app;

    @Before public void setUp() throws Exception {
        server = LicenseServerStub.start(0);
        app = RuntimeEnvironment.getApplication();
        prefs(app).edit().putString(FeatureFlags.SERVER_URL_KEY, server.url()).commit();
    }

    @After public void tearDown() {
        server.stop();
    }

    static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** Stores the answer of a licence that grants the given features, as FeatureFlags keeps it. */
    static void grant(Context ctx, String features) {
        ctx.getSharedPreferences(FeatureFlags.STATE_PREFS, 0).edit().putBoolean("authorized", true)
                .putString("features", features).putLong("checked_at", System.currentTimeMillis()).commit();
    }

    /** The launcher as Android starts it, with the driver registered and the start's permission requests dropped. */
    static MainActivity start(Context ctx) {
        prefs(ctx).edit().putString("driver_name", "Ana").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) { }
        return main;
    }

    private static String opened(MainActivity main, int button) {
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static EditText field(View view, String hint) {
        if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test public void startShowsTheLauncherWithItsButtons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(app instanceof CrashGuardApp);
        int[] buttons = {R.id.btn_toggle_scan, R.id.btn_open_settings, R.id.btn_open_history, R.id.btn_open_hot_zones, R.id.btn_open_license};
        for (int id : buttons) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertEquals("Iniciar escaneo", ((Button) main.findViewById(R.id.btn_toggle_scan)).getText().toString());
    }

    @Test public void registrationSavesNameAndPhoneAndNeedsAName() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(field(form, "Nombre").getError());

        field(form, "Nombre").setText("Ana Pérez");
        field(form, "Teléfono").setText("8095550101");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Ana Pérez", prefs(app).getString("driver_name", ""));
        assertEquals("8095550101", prefs(app).getString("driver_phone", ""));
    }

    @Test public void eachButtonOpensItsScreenAndGatedOnesNeedTheirFeature() {
        MainActivity main = start(app);
        assertEquals(LicenseActivity.class.getName(), opened(main, R.id.btn_open_license));
        assertEquals(SettingsActivity.class.getName(), opened(main, R.id.btn_open_settings));
        assertNull(opened(main, R.id.btn_open_history));
        assertEquals("Función no incluida en tu licencia", ShadowToast.getTextOfLatestToast());
        assertNull(opened(main, R.id.btn_open_hot_zones));

        grant(app, "{\"history\":true,\"hot_zones\":true}");
        assertEquals(TripHistoryActivity.class.getName(), opened(main, R.id.btn_open_history));
        assertEquals(HotZonesActivity.class.getName(), opened(main, R.id.btn_open_hot_zones));
    }

    @Test public void scanLoopRepostsEveryIntervalWhileScanning() {
        prefs(app).edit().putString("scan_interval", "5").putBoolean("log_general", true).commit();
        MainActivity main = start(app);
        main.findViewById(R.id.btn_toggle_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, scans());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(1, scans());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, scans());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, scans());

        main.findViewById(R.id.btn_toggle_scan).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(3, scans());
        assertFalse(main.isScanning);
    }

    /** With the accessibility service off a scan says so, and the countdown of the loop does not cover the message. */
    @Test public void scanWithTheServiceOffSaysSo() {
        MyAccessibilityService.instance = null;
        MainActivity main = start(app);
        main.findViewById(R.id.btn_toggle_scan).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Activa el servicio de accesibilidad para escanear", ((TextView) main.findViewById(R.id.text_main_status)).getText().toString());
    }

    private static long scans() {
        return ShadowLog.getLogsForTag("EODebug").stream().filter(l -> l.msg.startsWith("[CICLO]")).count();
    }

    @Test public void uncaughtExceptionWritesTheCrashLog() throws Exception {
        Thread worker = new Thread(() -> { throw new IllegalStateException("fallo de prueba"); }, "worker");
        worker.start();
        worker.join();
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "last_crash.log").toPath()), "UTF-8");
        assertTrue(log, log.startsWith("thread=worker") && log.contains("IllegalStateException: fallo de prueba"));
    }
}
