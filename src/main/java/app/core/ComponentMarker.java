/*
 * Interface that extends Marker3 and declares no members of its own.
 */
package app.core;

public interface ComponentMarker extends Marker3 {
}
