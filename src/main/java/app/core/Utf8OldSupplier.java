package app.core;

import androidx.emoji2.text.flatbuffer.Utf8Old;

import java.util.function.Supplier;

/**
 * The initial-value supplier of Utf8Old's per-thread encoder cache; it caches nothing.
 */
public final class Utf8OldSupplier implements Supplier {
    @Override
    public final Object get() {
        // Utf8Old makes its per-thread encoder cache from a class the library keeps private.
        throw new UnsupportedOperationException("Utf8Old keeps its cache class private");
    }
}
