package app.core;

/** A no-argument callback (a Kotlin () -> Unit lambda): settings commands and dialog callbacks. */
public interface Action {
    Object invoke();
}
