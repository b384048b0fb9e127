package app.core;

/**
 * Declares an abstract base class with no members or behavior.
 */
public abstract class PlainBase {}
