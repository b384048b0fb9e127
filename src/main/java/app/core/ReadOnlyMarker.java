package app.core;

/** Empty marker interface for read-only collections and iterators. */
public interface ReadOnlyMarker {
}
