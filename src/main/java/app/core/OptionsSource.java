package app.core;

/**
 * Builds the logging options of one recognizer flavour.
 */
public interface OptionsSource {
    /**
     * Each flavour implements this with its own logging options.
     */
    ConfigResult buildOptions();
}
