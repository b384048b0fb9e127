package click.nivla.driver.earningsoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.test.core.app.ApplicationProvider;

import app.core.ChatCache;
import app.core.FeatureFlags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubs.ChatCompletionsStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OverlayServiceTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private ChatCompletionsStub stub;

    @Before
    public void realFrameRate() {
        // Frames (and so animations) run only as the test moves the clock, one every 16 ms as on a
        // device; otherwise idle() runs the assistant's endless mic pulse without end.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @After
    public void tearDown() {
        // The instance is static, so a scanner left here would carry into the next test and answer
        // its taps.
        MyAccessibilityService.instance = null;
        if (stub != null) {
            stub.stop();
        }
        // The chat history is static too; without clearing, the voice test's check of the first
        // entry could read an earlier test's message.
        ChatCache.history.clear();
    }

    /** The button shows; one tap scans the screen, two toggle auto-click, three open the app. */
    @Test
    public void buttonShowsAndTapsRunTheirActions() {
        prefs().edit()
                .putString("action_floating_click_single", "Escanear Pantalla")
                .putString("action_floating_click_double", "Alternar Auto-Click")
                .putString("action_floating_click_triple", "Abrir App EarningsOptimizer")
                .commit();
        // The overlay scans through the static instance, whose root node supplies the screen text.
        MyAccessibilityService scanner = Robolectric.setupService(MyAccessibilityService.class);
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setPackageName("com.example.ride");
        root.setText("Oferta de viaje en pantalla");
        shadowOf(scanner).setRootInActiveWindow(root);
        MyAccessibilityService.instance = scanner;
        startOverlay();
        assertEquals(1, windows().size());
        View button = windows().get(0);

        tap(button, 1);
        // The scan is the latest broadcast sent, so it is read from the end of the list.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(MyAccessibilityService.ACTION_SEND_SCREEN_TEXT, scan.getAction());
        assertTrue(scan.getStringExtra(MyAccessibilityService.EXTRA_PREFIX + "SCREEN_TEXT").contains("Oferta de viaje en pantalla"));

        tap(button, 2);
        assertTrue(prefs().getBoolean("global_visual_click_enabled", false));

        tap(button, 3);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A long press runs the long-press action (by default it opens the app) and counts as no tap. */
    @Test
    public void longPressRunsTheLongAction() {
        prefs().edit().putString("action_floating_click_single", "Alternar Auto-Click").commit();
        startOverlay();
        View button = windows().get(0);

        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20f, 20f, 0));
        // Idling past the long-press timeout lets the long-press callback fire while the finger is
        // still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20f, 20f, 0));
        // A second past the release also passes the tap window, so a tap counted by mistake would
        // have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The single-tap action is auto-click, so the flag staying false shows the long press
        // counted as no tap.
        assertFalse(prefs().getBoolean("global_visual_click_enabled", false));
    }

    /** A target update centres the button on the target point. */
    @Test
    public void targetUpdateMovesTheButton() {
        OverlayService service = startOverlay();
        String extra = "click.nivla.driver.earningsoptimizer.extra.";
        app.sendBroadcast(new Intent(OverlayService.ACTION_LUPA_TARGET_UPDATE).setPackage(app.getPackageName())
                .putExtra(extra + "LUPA_TARGET_X", 200).putExtra(extra + "LUPA_TARGET_Y", 300)
                .putExtra(extra + "LUPA_TARGET_LABEL", "Aceptar"), OverlayService.PRIVATE_PERMISSION);
        nextFrame();

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows().get(0).getLayoutParams();
        assertEquals(200 - params.width / 2, params.x);
        assertEquals(300 - params.height / 2, params.y);
        // The label is stored in lower case, so "Aceptar" reads back as "aceptar".
        assertEquals("aceptar", service.lastTargetLabel);
    }

    /** A click-indicator broadcast draws a marker at the point, which fades out and goes. */
    @Test
    public void clickIndicatorShowsAMarkerThatGoesAway() {
        startOverlay();
        app.sendBroadcast(new Intent(OverlayService.ACTION_SHOW_CLICK_INDICATOR).setPackage(app.getPackageName())
                .putExtra("EXTRA_COORD_X", 0.5f).putExtra("EXTRA_COORD_Y", 0.5f)
                .putExtra("EXTRA_COLOR", Color.argb(180, 76, 175, 80)), OverlayService.PRIVATE_PERMISSION);
        nextFrame();
        assertEquals(2, windows().size());
        WindowManager.LayoutParams marker = (WindowManager.LayoutParams) windows().get(1).getLayoutParams();
        // The marker is placed so that its centre, 75 px from its left edge, sits on the point; at
        // 0.5 on a 320 px wide screen, x = 160 - 75 = 85.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels / 2 - 75, marker.x);

        // The 700 ms fade, frame by frame (one idleFor of a second leaves the animation unstarted).
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, windows().size());
    }

    /**
     * Without the microphone permission the assistant says so; with it, what is heard goes to the AI
     * and the answer is shown and spoken.
     */
    @Test
    public void voiceAssistantAsksTheAiAndSpeaksTheAnswer() throws Exception {
        stub = ChatCompletionsStub.start(0);
        prefs().edit()
                .putString("action_floating_click_single", "Asistente IA (DeepSeek)")
                .putString("deepseek_api_key", "test-key")
                .putString("deepseek_api_url", stub.url())
                .commit();
        OverlayService service = startOverlay();
        View button = windows().get(0);

        tap(button, 1);
        // Without RECORD_AUDIO the tap only shows a toast and opens no assistant window.
        assertEquals("Permiso de micrófono requerido para el asistente", ShadowToast.getTextOfLatestToast());
        assertEquals(1, windows().size());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(button, 1);
        // With the permission, the same tap opens the assistant as a second overlay window.
        assertEquals(2, windows().size());
        Bundle heard = new Bundle();
        ArrayList<String> matches = new ArrayList<>();
        matches.add("¿Qué me recomiendas?");
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, matches);
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);

        String answer = "Soy tu coach. Pregúntame por tus ganancias, tus viajes o tus reglas.";
        // The answer comes back from the stub off the main thread, so the test has to wait for it.
        waitFor(() -> answer.equals(service.voiceAssistant.aiResponseText.getText().toString()));
        assertEquals(answer, shadowOf(service.voiceAssistant.tts).getLastSpokenText());
        // The question heard is recorded as the first history entry.
        assertEquals("¿Qué me recomiendas?", ChatCache.history.get(0).optString("content"));
    }

    /** Licensed for the overlay (as FeatureFlags keeps a granted licence), MainActivity's scan button starts the button's service. */
    private OverlayService startOverlay() {
        app.getSharedPreferences(FeatureFlags.STATE_PREFS, 0).edit().putBoolean("authorized", true)
                .putString("features", "{\"overlay\":true}").putLong("checked_at", System.currentTimeMillis()).commit();
        prefs().edit().putString("driver_name", "Ana").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_toggle_scan).performClick();
        main.findViewById(R.id.btn_toggle_scan).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OverlayService.class.getName(), started.getComponent().getClassName());
        // Clearing these means later getNextStartedActivity calls see only activities the button
        // starts, not MainActivity's.
        shadowOf(app).clearNextStartedActivities();
        // The intent MainActivity sent is replayed into the service, with flags 0 and start id 1.
        return Robolectric.buildService(OverlayService.class, started).create().startCommand(0, 1).get();
    }

    /** One frame: the window's layout pass runs, and then the messages it held back. */
    private static void nextFrame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Only the overlay windows (the button, markers, assistant), not MainActivity's own.
        return wm.getViews().stream().filter(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type
                == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY).collect(Collectors.toList());
    }

    /** count quick taps 100 ms apart, then the 400 ms after which the taps are counted (and a few frames). */
    private static void tap(View button, int count) {
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            long now = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20f, 20f, 0));
            // DOWN and UP share one timestamp, so no long-press timer can fire and each pair
            // counts as a tap.
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20f, 20f, 0));
        }
        // 450 ms covers the 400 ms window after which the taps are counted, plus a few frames for
        // the action to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s, before the assertion fails with "timed out".
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // A real sleep gives the stub's HTTP threads time to run; the frame after it runs
            // whatever they posted to the main looper.
            Thread.sleep(50);
            nextFrame();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
