/*
 * Copies three values out of a KeyBuilder, casting each to its declared type, so a value of
 * another type throws ClassCastException.
 */
package app.core;

final public class ParamsHolder {
    public final SettingsValue settings;
    public final Integer priority;
    public final TripTotals options;

    public ParamsHolder(KeyBuilder b) {
        this.settings = (SettingsValue) b.settings;
        this.priority = (Integer) b.count;
        this.options = (TripTotals) b.trip;
    }
}
