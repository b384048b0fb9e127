package app.core;

/** Writes log events as JSON for the transport. */
public final class JsonConverter {
}
