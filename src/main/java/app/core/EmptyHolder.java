package app.core;

/** An empty companion object. */
public final class EmptyHolder {
}
