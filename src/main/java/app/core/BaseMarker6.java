/*
 * Empty abstract class with no members; only its subclasses can be instantiated.
 */
package app.core;

public abstract class BaseMarker6 {
}
