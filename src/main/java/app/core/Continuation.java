package app.core;

/** A started coroutine's continuation. */
public interface Continuation extends Resumable {
}
