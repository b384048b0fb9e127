package app.core;

/**
 * Provides a value on each get.
 */
public interface Converter {
    Object get();
}
