package app.core;

import java.util.HashMap;

public final class SchedulerConfig {
    public final TimeSource clock;
    public final HashMap values;

    public SchedulerConfig(TimeSource clock, HashMap hashMap) {
        this.clock = clock;
        this.values = hashMap;
    }

    /**
     * Backoff in the clock's units. It is clamped below by the time left until minTimestamp and
     * above by maxAllowedDelay.
     */
    public final long computeBackoff(Priority priority, long minTimestamp, int attempt) {
        long timestamp = minTimestamp - clock.getTimestamp();
        // A priority missing from values gives null here, and reading delta then throws
        // NullPointerException.
        SchedulerConfigValue configValue = (SchedulerConfigValue) values.get(priority);
        long delta = configValue.delta;
        int retries = attempt - 1;
        double deltaValue = delta;
        long base = delta > 1 ? delta : 2;
        double exponent = retries;
        // For attempt 1, log(0) is negative infinity, so factor falls to 1. For delta 1000 and
        // attempt 3, factor is about 1.21 and the result is about 10,905.
        double factor = Math.max(1.0d, Math.log(10000.0d) / Math.log(base * retries));
        return Math.min(Math.max((long) (Math.pow(3.0d, exponent) * deltaValue * factor), timestamp), configValue.maxAllowedDelay);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SchedulerConfig)) {
            return false;
        }
        SchedulerConfig schedulerConfig = (SchedulerConfig) obj;
        return this.clock.equals(schedulerConfig.clock) && this.values.equals(schedulerConfig.values);
    }

    @Override
    public final int hashCode() {
        return this.values.hashCode() ^ ((this.clock.hashCode() ^ 1000003) * 1000003);
    }

    @Override
    public final String toString() {
        return "SchedulerConfig{clock=" + this.clock + ", values=" + this.values + "}";
    }
}
