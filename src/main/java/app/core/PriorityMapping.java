package app.core;

/**
 * Maps the int stored in the database back to a Priority.
 */
public final class PriorityMapping {
    private PriorityMapping() {
    }

    public static Priority fromValue(int value) {
        Priority[] all = Priority.values();
        // An out-of-range int fails instead of mapping to some other priority.
        if (value < 0 || value >= all.length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return all[value];
    }
}
