package app.core;

/**
 * Marker interface that extends Marker3 and declares nothing of its own.
 */
public interface ResourceScope extends Marker3 {}
