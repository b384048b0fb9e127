/*
 * Static toggles for the light-appearance flags of the navigation and status bars, applied through
 * a WindowInsetsController.
 */
package app.core;

import android.view.WindowInsetsController;

/**
 * Controls appearance of the system bars (status bar, navigation bar).
 */
public abstract class SystemBarsHelper {

    /**
     * Passing the flag as both the value and the mask sets only that bit and leaves the other
     * appearance flags unchanged.
     */
    public static void setLightNavigationBars(WindowInsetsController wic) {
        wic.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void clearLightNavigationBars(WindowInsetsController wic) {
        // A zero value with the flag as the mask clears only that bit.
        wic.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void setLightStatusBars(WindowInsetsController wic) {
        wic.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void clearLightStatusBars(WindowInsetsController wic) {
        wic.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

}
