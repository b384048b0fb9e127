package app.core;

import android.graphics.Bitmap;

/** A bitmap handed to text recognition (ML Kit's InputImage). */
public final class OcrImage extends ImageUtils {
    private OcrImage(Bitmap bitmap) {
        super(bitmap);
    }

    /**
     * This is the only way to build one, because the constructor is private.
     */
    public static OcrImage fromBitmap(Bitmap bitmap) {
        return new OcrImage(bitmap);
    }
}
