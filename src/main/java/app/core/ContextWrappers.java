package app.core;

import android.content.Context;

/** Wraps a context (the package-manager wrapper of Play services). */
public final class ContextWrappers {
    public final Context context;

    public ContextWrappers(Context context) {
        this.context = context;
    }

    /**
     * Builds a new wrapper on every call; nothing is cached.
     */
    public static ContextWrappers of(Context context) {
        return new ContextWrappers(context);
    }
}
