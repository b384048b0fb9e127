package app.core;

/** Empty marker interface (a dispatcher that also handles delays). */
public interface Marker {
}
