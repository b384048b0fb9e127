/*
 * Wraps an optional name string as a value object whose equality and hash depend only on that
 * string, with EMPTY holding null.
 */
package app.core;

import java.util.Arrays;

/** The options of the telemetry client: the API name its events are logged under. */
public final class TelemetryLoggingOptions implements DefaultsHolder {
    public static final TelemetryLoggingOptions EMPTY = new TelemetryLoggingOptions(null);
    public final String value;

    public TelemetryLoggingOptions(String str) {
        this.value = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any object that is not a TelemetryLoggingOptions is unequal, even when its contents
        // match.
        if (obj instanceof TelemetryLoggingOptions) {
            return Equality.equal(this.value, ((TelemetryLoggingOptions) obj).value);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashing a one-element array gives 31 + value.hashCode(), or 31 when value is null, as in
        // EMPTY.
        String str = this.value;
        return Arrays.hashCode(new Object[]{str});
    }
}
