package app.core;

/**
 * The description of the app and library sent with each log event.
 */
public final class LogEventDetails {
    /**
     * Boxed and reference fields, so each one stays null until it is set.
     */
    public String packageName;
    public String versionName;
    public ArrayBackedList languages;
    public Boolean enabled;
    public String logSource;
    public String logSourceName;
    public String sdkVersion;
    public Integer logVersion;
    public Object instanceInfo;
}
