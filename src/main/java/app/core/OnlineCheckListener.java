package app.core;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import click.nivla.driver.earningsoptimizer.LicenseActivity;

/** Kind 1: the licence screen's "check online" button asks the licence server again, skipping any fresh answer. */
public final class OnlineCheckListener implements View.OnClickListener {
    public final byte kind;
    public final TextView statusText;
    public final Button button;
    public final LicenseActivity activity;

    public OnlineCheckListener(TextView statusText, Button button, LicenseActivity activity, byte kind) {
        this.kind = kind;
        this.statusText = statusText;
        this.button = button;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                // The button is disabled so a second tap cannot start another check, and
                // LicenseStatusCallback receives the button.
                button.setEnabled(false);
                // The alpha byte FF makes the colour opaque; without it the text would be fully
                // transparent.
                statusText.setTextColor(0xFF94A3B8);
                statusText.setText("⏳ Consultando el servidor de licencias...");
                FeatureFlags.verifyLicense(activity, true, new LicenseStatusCallback(statusText, button, activity, (byte) 1));
                return;
            // Every other kind does nothing.
            default:
                return;
        }
    }
}
