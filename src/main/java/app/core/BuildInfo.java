package app.core;

public abstract class BuildInfo {
    public static final Integer androidSdkVersion;

    static {
        Object obj;
        try {
            // Read by reflection, so this class loads without a direct link to android.os.Build.
            obj = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
        }
        catch (Throwable unused) {
            obj = null;
        }
        // Stays null when the SDK level can't be read or isn't positive.
        Integer sdkInt = obj instanceof Integer ? (Integer) obj : null;
        androidSdkVersion = sdkInt != null && sdkInt.intValue() > 0 ? sdkInt : null;
    }
}
