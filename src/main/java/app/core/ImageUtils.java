package app.core;

import android.graphics.Bitmap;

/**
 * An image handed to text recognition.
 */
public class ImageUtils {
    /**
     * The bitmap is kept by reference, not copied.
     */
    public final Bitmap bitmap;

    public ImageUtils(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
