package app.core;

/**
 * Adds no members to Marker3; it only narrows the type.
 */
public interface Transformable extends Marker3 {
}
