package click.nivla.driver.earningsoptimizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.FeatureFlags;
import stubs.LicenseServerStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenseActivityTest {
    private LicenseServerStub server;
    private LicenseActivity activity;
    private TextView status;

    @Before public void openScreen() throws Exception {
        server = LicenseServerStub.start(0);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString(FeatureFlags.SERVER_URL_KEY, server.url()).commit();
        activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        status = activity.findViewById(R.id.text_license_status);
    }

    @After public void stopServer() {
        server.stop();
    }

    private void waitForStatus(String part) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!status.getText().toString().contains(part) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(status.getText().toString(), status.getText().toString().contains(part));
    }

    @Test public void deviceIdIsShownAndCopied() {
        String id = FeatureFlags.getDeviceId(activity);
        assertFalse(id.isEmpty());
        assertEquals(id, ((TextView) activity.findViewById(R.id.text_device_id)).getText().toString());

        activity.findViewById(R.id.btn_copy_id).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test public void payOnlineAndWhatsAppOpenWithTheDeviceId() {
        String id = FeatureFlags.getDeviceId(activity);
        activity.findViewById(R.id.btn_pay_online).performClick();
        String pay = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(pay, pay.startsWith("https://licensing.example/app/pago.php?device_id=" + id));
        activity.findViewById(R.id.btn_whatsapp).performClick();
        String chat = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(chat, chat.startsWith("https://api.whatsapp.com/send?") && chat.contains(id));
    }

    @Test public void refusedDeviceIsNotAuthorisedAtOpenAndOnCheckOnline() throws Exception {
        waitForStatus("no autorizado");
        for (String gate : new String[]{"history", "screenshots", "hot_zones", "overlay", "edit_apps", "cfg_ai", "gps_incidents"}) {
            assertFalse(gate, FeatureFlags.isEnabled(activity, gate));
        }
        server.lastRequest = null;
        activity.findViewById(R.id.btn_check_online).performClick();
        waitForStatus("no autorizado");
        assertTrue(server.lastRequest.contains(FeatureFlags.getDeviceId(activity)));
    }

    @Test public void activationSendsTheCodeAndShowsTheRefusal() throws Exception {
        TextInputLayout codeLayout = activity.findViewById(R.id.layout_license_code);
        activity.findViewById(R.id.btn_activate).performClick();
        assertNotNull(codeLayout.getError());

        ((TextInputEditText) activity.findViewById(R.id.edit_license_code)).setText("EO-1234-ABCD");
        activity.findViewById(R.id.btn_activate).performClick();
        waitForStatus("Código de activación no válido");
        assertTrue(server.lastRequest.contains("EO-1234-ABCD"));
        assertNull(codeLayout.getError());
    }
}
