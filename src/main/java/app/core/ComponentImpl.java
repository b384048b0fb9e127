package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Optional;
import java.util.function.Supplier;

/**
 * The logging identity of an ML Kit component: app package and version, library version and the
 * listener that takes its events.
 */
public final class ComponentImpl {
    public static final Object instanceLock = new Object();
    /** The library whose version these components report. */
    public static final String config = "common";
    /** System locale tags, read once and shared by every component. */
    public static ArrayBackedList cachedLanguages;
    public final String packageName;
    public final String versionName;
    public final Optional<String> versionOverride;
    public final Supplier<String> versionSupplier;
    public final Object instanceInfo;
    public final FanoutListener eventLogger;

    /**
     * Reads the package info once, so later version changes are not seen by this instance.
     */
    public ComponentImpl(Context context, Options options, FanoutListener listener) {
        this.packageName = context.getPackageName();
        String version = "";
        try {
            // A missing package or a null versionName leaves the version empty instead of failing
            // construction.
            String name = context.getPackageManager().getPackageInfo(this.packageName, 0).versionName;
            if (name != null) {
                version = name;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // keeps the empty version
        }
        this.versionName = version;
        this.versionOverride = Optional.empty();
        this.versionSupplier = () -> "";
        this.instanceInfo = options;
        this.eventLogger = listener;
    }
}
