package app.core;

import android.graphics.Rect;

/** One recognized word (or line element) and where it stands on the image. */
public final class OcrWord {
    public final String text;
    /**
     * The Rect is kept by reference, so changing it changes this word's box.
     */
    public final Rect box;

    public OcrWord(String text, Rect box) {
        this.text = text;
        this.box = box;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
