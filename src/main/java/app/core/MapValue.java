package app.core;

/** Value of the shared component map. */
public final class MapValue {
}
