package app.core;

/** A continuation that can be cancelled. */
public interface ResumableTask extends Resumable {
}
