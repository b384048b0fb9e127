package app.core;

/** The options a component was asked for with. */
public interface RequestInfo {
}
