package app.core;

/**
 * Logging settings a recognizer reports with its events.
 */
public final class ConfigValue {
}
