package app.core;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.Executor;

/** bindService with an executor (API 29) and the same flags as the plain call. */
public final class BindHelper {
    private BindHelper() {
    }

    public static boolean bindWithExecutor(Context context, Intent intent, Executor executor, TrackedConnection connection) {
        // Needs API 29 or later; it returns false when the service cannot be bound.
        return context.bindService(intent, 4225, executor, connection);
    }
}
