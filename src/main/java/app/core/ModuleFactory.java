package app.core;

/**
 * Builds one component from the dependencies the container holds.
 */
public interface ModuleFactory {
    /**
     * The component comes back as Object, so callers must cast it.
     */
    Object create(DependencyContainer container);
}
