package app.core;

/** The key of an element in an ElementContext. */
public interface MarkerInterface {
}
