package app.core;

/** A continuation passed into a suspending call. */
public interface ContinuationCallback extends Resumable {
}
