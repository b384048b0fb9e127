package app.core;

/** Outcome of evaluating the rules on a trip. The order matters: callers switch on ordinal(). */
public enum FilterResult {
    /**
     * Ordinals run 0, 1, 2; reordering these changes what the callers' switches pick.
     */
    ACCEPT,
    REJECT,
    NONE
}
