package app.core;

/** A reflective type description; declares nothing. */
public interface EventSource {
}
