package app.core;

/** A continuation step, described in stack traces and logs. */
public interface ResumableStep {
}
