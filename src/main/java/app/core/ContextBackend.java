package app.core;

import android.content.Context;

/**
 * A backend bound to a context and the builder that supplies its settings.
 */
public final class ContextBackend {
    public final Context context;
    public final KeyBuilder builder;

    /**
     * Both references are stored as given, without null checks.
     */
    public ContextBackend(Context context, KeyBuilder builder) {
        this.context = context;
        this.builder = builder;
    }
}
