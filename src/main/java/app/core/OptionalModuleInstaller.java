package app.core;

import android.app.AlertDialog;

/** State of the app update download: the update dialog on screen and whether a download is running. */
public final class OptionalModuleInstaller {
    public static AlertDialog updateDialog;
    /**
     * These fields are static, so they are shared by every screen and lost when the process ends.
     */
    public static boolean installing;

    private OptionalModuleInstaller() {
    }
}
