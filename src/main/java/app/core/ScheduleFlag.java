package app.core;

/** Device conditions an upload may wait for. */
public enum ScheduleFlag {
    /**
     * An upload may wait for none, one or both of these conditions.
     */
    NETWORK_UNMETERED,
    DEVICE_IDLE
}
