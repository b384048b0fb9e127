package app.core;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Play services availability checks under the names the error handler uses.
 */
public class ApiAvailability extends GoogleApiAvailability {
    /**
     * Returns a ConnectionResult code; SUCCESS means Play services is usable at minVersion or
     * newer.
     */
    public int isServicesAvailable(Context context, int minVersion) {
        return isGooglePlayServicesAvailable(context, minVersion);
    }

    /**
     * Shows the platform notification for the error code; the notification brings its own
     * resolution intent, so the one given is not needed.
     */
    public void showErrorNotification(Context context, int errorCode, PendingIntent resolution) {
        showErrorNotification(context, errorCode);
    }
}
