/*
 * Empty abstract class; it declares no fields or methods at all.
 */
package app.core;

public abstract class BaseMarker4 {
}
