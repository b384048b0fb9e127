package app.core;

/**
 * Abstract and empty placeholder type with no state or behaviour.
 */
public abstract class SharedHolder {
}
