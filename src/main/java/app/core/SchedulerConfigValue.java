package app.core;

/** The retry setting of one priority: the base delay and the longest delay allowed. */
public final class SchedulerConfigValue {
    public final long delta;
    public final long maxAllowedDelay;

    /** The device conditions the upload waits for (ScheduleFlag values). */
    public final java.util.Set flags;

    /**
     * With no flags, the upload waits for no device condition.
     */
    public SchedulerConfigValue(long delta, long maxAllowedDelay) {
        this(delta, maxAllowedDelay, java.util.Collections.EMPTY_SET);
    }

    public SchedulerConfigValue(long delta, long maxAllowedDelay, java.util.Set flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof SchedulerConfigValue)) {
            return false;
        }
        SchedulerConfigValue that = (SchedulerConfigValue) other;
        // Flags take no part, so two values with equal delays are equal whatever their flags.
        return this.delta == that.delta && this.maxAllowedDelay == that.maxAllowedDelay;
    }

    @Override
    public final int hashCode() {
        // This uses the same two fields as equals, so equal values hash alike.
        return (int) (this.delta ^ (this.delta >>> 32)) * 1000003 ^ (int) (this.maxAllowedDelay ^ (this.maxAllowedDelay >>> 32));
    }

    @Override
    public final String toString() {
        return "ConfigValue{delta=" + this.delta + ", maxAllowedDelay=" + this.maxAllowedDelay + "}";
    }
}
