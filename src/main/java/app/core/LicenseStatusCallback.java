package app.core;

import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import click.nivla.driver.earningsoptimizer.LicenseActivity;

/**
 * Licence server answer (Boolean authorised, String message) for the licence screen. Kind 0 is the
 * check at open, 1 the "check online" button, 2 the activation; 1 and 2 also show the message as a
 * toast. The button that started the request is enabled again.
 */
public final class LicenseStatusCallback implements CoroutineBlock {
    public final byte kind;
    public final TextView statusText;
    public final Button button;
    public final LicenseActivity activity;

    public LicenseStatusCallback(TextView statusText, Button button, LicenseActivity activity, byte kind) {
        this.kind = kind;
        this.statusText = statusText;
        this.button = button;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // first must be a non-null Boolean, since it is unboxed directly.
        boolean authorized = (Boolean) first;
        // A null message counts as empty, which hides both the extra status line and the toast.
        String message = second != null ? (String) second : "";
        // Nothing is touched once the activity is finishing or destroyed. In that case the button
        // stays disabled.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return UnitObject.INSTANCE;
        }
        button.setEnabled(true);
        if (authorized) {
            statusText.setTextColor(0xFF10B981);
            statusText.setText("✅ Dispositivo autorizado" + LicenseActivity.buildFeaturesSummary(activity));
        } else {
            statusText.setTextColor(0xFFEF4444);
            statusText.setText("❌ Dispositivo no autorizado" + (message.isEmpty() ? "" : "\n" + message));
        }
        // Kind 0 only writes the status text.
        switch (kind) {
            case 1:
            case 2:
                if (!message.isEmpty()) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
        return UnitObject.INSTANCE;
    }
}
