package app.core;

/**
 * A scope that coroutines are launched in: the context they start from.
 */
public interface LifecycleCoroutineScope {
    /**
     * The context that coroutines of this scope start from.
     */
    ElementContext getCoroutineContext();
}
