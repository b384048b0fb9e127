package app.core;

import android.os.Binder;

/**
 * Passes a value (an image, certificate bytes) to a binder call as a binder object.
 */
public final class ImageHandle extends Binder {
    public final Object value;

    public ImageHandle(Object value) {
        this.value = value;
    }

    public static Object unwrap(ImageHandle handle) {
        // Throws NullPointerException for a null handle.
        return handle.value;
    }
}
