package app.core;

/** A function's delegate description; declares nothing. */
public interface BaseSpec {
}
