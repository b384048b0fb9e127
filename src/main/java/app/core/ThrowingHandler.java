package app.core;

import java.io.IOException;

/**
 * Encoder of one value into a context. Implementations override the one form they use; the
 * others do nothing.
 */
public interface ThrowingHandler {
    /**
     * Each default does nothing, so calling a form the implementation did not override writes
     * nothing rather than throwing.
     */
    default void encode(Object value, Object context) throws IOException {
    }

    default void handle(Object value, Object context) throws IOException {
    }

    default void accept(Object value, Object context) throws IOException {
    }

    default void fail(Object value, Object context) throws IOException {
    }

    default void set(Object value, Object context) throws IOException {
    }

    default void reject(Object value, Object context) throws IOException {
    }
}
