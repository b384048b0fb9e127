package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A background thread for database writes. */
public final class BackgroundExecutor {
    /**
     * One thread, so writes run in submission order and never overlap.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
