package app.core;

/** Holds the shared map TripParser.create fills on first use. */
public final class ComponentRegistry {
    /**
     * Static and public, so once set it lasts for the whole process.
     */
    public static LazyMap cache;

    private ComponentRegistry() {
    }
}
