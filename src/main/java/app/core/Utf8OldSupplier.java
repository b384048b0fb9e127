package app.core;

import androidx.emoji2.text.flatbuffer.Utf8Old;

import java.util.function.Supplier;

/**
 * Calls Utf8Old.a() on every get and caches nothing.
 */
public final class Utf8OldSupplier implements Supplier {
    @Override
    public final Object get() {
        return Utf8Old.a();
    }
}
