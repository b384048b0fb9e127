package app.core;

/** A continuation: resumed once with the result of the call it waits for. */
public interface Resumable {
    ElementContext getContext();

    /**
     * result is the awaited value or a FailureResult; call once.
     */
    void resumeWith(Object result);
}
