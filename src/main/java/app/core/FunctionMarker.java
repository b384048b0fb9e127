package app.core;

/** Empty marker interface for function objects. */
public interface FunctionMarker {
}
