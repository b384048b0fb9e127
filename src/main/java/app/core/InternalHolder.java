package app.core;

/**
 * Abstract and empty: no fields, no methods, never created on its own.
 */
public abstract class InternalHolder {
}
