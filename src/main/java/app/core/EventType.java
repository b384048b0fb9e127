package app.core;

/**
 * Kinds of ML Kit log events.
 */
public enum EventType {
    /**
     * UNKNOWN_EVENT is listed first, so its ordinal is 0.
     */
    UNKNOWN_EVENT, INPUT_IMAGE_CONSTRUCTION, AGGREGATED_ON_DEVICE_TEXT_DETECTION
}
