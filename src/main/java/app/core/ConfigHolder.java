package app.core;

/** A value type that callers only store and cast to. */
public interface ConfigHolder {
}
