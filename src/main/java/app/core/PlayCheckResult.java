package app.core;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The text recognition task behind a recognizer client. b(image) recognizes one image with the
 * engine; remaining counts the clients still using it, and the engine is released when the last
 * one lets go.
 */
public final class PlayCheckResult {
    /** The recognition engine: it reports whether it runs bundled, recognizes images, and is released once. */
    public interface Engine {
        boolean isAvailable();

        Object recognize(ImageUtils image) throws TaskException;

        void release();
    }

    /** Set once any task has released its engine. */
    public static boolean closed;
    /**
     * These start at 0 and false, and nothing in this class updates them.
     */
    public final AtomicInteger remaining = new AtomicInteger();
    public final AtomicBoolean ready = new AtomicBoolean();
    public final Engine resource;
    public final Engine checker;

    public PlayCheckResult(Engine engine) {
        this.resource = engine;
        // resource and checker are always the same engine object.
        this.checker = engine;
    }

    public Object b(ImageUtils image) throws TaskException {
        // A TaskException from the engine goes straight to the caller.
        return this.resource.recognize(image);
    }
}
