/*
 * Declares an empty abstract class that carries no state or behavior.
 */
package app.core;

public abstract class AbstractMarker {
}
