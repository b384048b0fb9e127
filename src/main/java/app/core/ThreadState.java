package app.core;

/** The per-thread state of a thread that runs blocks. */
public abstract class ThreadState {
}
