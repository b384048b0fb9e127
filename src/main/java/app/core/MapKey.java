package app.core;

/** Key of the shared component map. */
public final class MapKey {
}
