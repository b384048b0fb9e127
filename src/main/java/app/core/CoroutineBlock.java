package app.core;

/** A two-argument function (Kotlin Function2): fold operations, coroutine blocks and (ok, message) callbacks. */
public interface CoroutineBlock {
    Object invoke(Object first, Object second);
}
