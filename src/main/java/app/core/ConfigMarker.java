/*
 * Declares a final Marker implementation with no members.
 */
package app.core;

public final class ConfigMarker implements Marker {}
