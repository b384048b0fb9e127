package app.core;

/** Action on a value and its context. */
public interface BiAction {
    void accept(Object value, Object context);
}
