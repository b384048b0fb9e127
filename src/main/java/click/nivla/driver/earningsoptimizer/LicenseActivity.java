/*
 * Sets up the license screen: it shows the device ID, starts a license check, and wires each
 * button to a listener object. The status text and the check-online button go to both the first
 * check's callback and the online-check listener, so both update the same views.
 * buildFeaturesSummary is static and reads FeatureFlags for the activity it is given.
 */
package click.nivla.driver.earningsoptimizer;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.core.CollectionUtils;
import app.core.FeatureFlags;
import app.core.LicenseActivateClick;
import app.core.LicenseClickListener;
import app.core.LicenseStatusCallback;
import app.core.OnlineCheckListener;

public final class LicenseActivity extends AppCompatActivity {
    public static final int defaultFlag = 0;

    // Lists the features enabled by the license for the status text.
    public static final String buildFeaturesSummary(@NonNull LicenseActivity activity) {
        ArrayList<String> enabledFeatures = new ArrayList<>();
        if (FeatureFlags.isEnabled(activity, "history")) enabledFeatures.add("📊 Historial");
        if (FeatureFlags.isEnabled(activity, "screenshots")) enabledFeatures.add("📸 Capturas");
        if (FeatureFlags.isEnabled(activity, "hot_zones")) enabledFeatures.add("🔥 Zonas Calientes");
        if (FeatureFlags.isEnabled(activity, "overlay")) enabledFeatures.add("🔘 Botón Flotante");
        // With no features enabled, an empty string is returned, so appending it changes nothing.
        if (enabledFeatures.isEmpty()) return "";
        else return "\nFunciones: " + CollectionUtils.join(enabledFeatures, ", ", null, 62);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        TextView deviceIdText = findViewById(R.id.text_device_id);
        TextInputEditText licenseCodeInput = findViewById(R.id.edit_license_code);
        TextInputLayout licenseCodeInputLayout = findViewById(R.id.layout_license_code);
        Button copyIdButton = findViewById(R.id.btn_copy_id);
        Button activateButton = findViewById(R.id.btn_activate);
        Button whatsAppButton = findViewById(R.id.btn_whatsapp);
        Button checkOnlineButton = findViewById(R.id.btn_check_online);
        Button payOnlineButton = findViewById(R.id.btn_pay_online);
        TextView statusText = findViewById(R.id.text_license_status);

        // The ID is read once here and passed to the copy, pay and WhatsApp listeners.
        String deviceId = FeatureFlags.getDeviceId(this);
        deviceIdText.setText(deviceId);

        // A grey pending message is shown first, before verifyLicense is called with the callback
        // that reports the result.
        statusText.setTextColor(0xFF94A3B8);
        statusText.setText("⏳ Verificando autorización de este dispositivo...");
        FeatureFlags.verifyLicense(this, false,
                new LicenseStatusCallback(statusText, checkOnlineButton, this, (byte) 0));

        // The copy and pay listeners share one class and differ only in the byte argument.
        copyIdButton.setOnClickListener(new LicenseClickListener(this, deviceId, (byte) 0));

        // Only the pay button is null-checked; the other buttons must exist in the layout, or
        // setOnClickListener throws.
        if (payOnlineButton != null) {
            payOnlineButton.setOnClickListener(new LicenseClickListener(this, deviceId, (byte) 1));
        }

        checkOnlineButton.setOnClickListener(new OnlineCheckListener(statusText, checkOnlineButton, this, (byte) 1));

        whatsAppButton.setOnClickListener(new LicenseClickListener(deviceId, this));

        // The activate listener receives the code field, its layout, the status text and the
        // activate button itself.
        activateButton.setOnClickListener(new LicenseActivateClick(licenseCodeInput, licenseCodeInputLayout,
                statusText, this, activateButton));
    }
}
