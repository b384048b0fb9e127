package app.core;

/** Empty base interface of the reflective callable descriptions. */
public interface BaseEvent {
}
