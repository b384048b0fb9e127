/*
 * Final implementation of DefaultsHolder with an empty class body.
 */
package app.core;

public final class NoOpCallback implements DefaultsHolder {}
