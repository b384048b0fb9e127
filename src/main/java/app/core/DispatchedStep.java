package app.core;

/** A continuation step that runs through a dispatcher; it describes itself. */
public abstract class DispatchedStep implements ResumableStep {
}
