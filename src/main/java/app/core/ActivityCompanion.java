package app.core;

/** ResultActivity's empty companion object. */
public final class ActivityCompanion {
}
