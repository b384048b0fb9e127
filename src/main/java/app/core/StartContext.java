package app.core;

/**
 * The context a launched coroutine asks for on top of its scope's.
 */
public interface StartContext extends ElementContext {
}
