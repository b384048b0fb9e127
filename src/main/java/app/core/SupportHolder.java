package app.core;

/**
 * Abstract and empty: it holds no state and is never instantiated directly.
 */
public abstract class SupportHolder {
}
