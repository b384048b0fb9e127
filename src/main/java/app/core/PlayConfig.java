package app.core;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * The Play services version the app was built against.
 */
public final class PlayConfig {
    /**
     * A compile-time constant of the library, not a value read from the device.
     */
    public static final int versionCode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;

    private PlayConfig() {
    }
}
