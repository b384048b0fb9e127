package app.core;

/** Names one binding of a Component. */
public interface Key {
}
