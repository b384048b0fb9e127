package app.core;

/** Empty base of the sequence helpers. */
public abstract class Flow {
}
