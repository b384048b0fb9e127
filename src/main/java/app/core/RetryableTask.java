/*
 * Marker interface that extends Marker3 and declares nothing further.
 */
package app.core;

public interface RetryableTask extends Marker3 {}
