package app.core;

import android.graphics.Rect;

import java.util.List;

/**
 * Text element whose text, bounds, corner points and language are all passed to TextElementBase.
 */
public final class TextBlock extends TextElementBase {
    public TextBlock(String text, Rect boundingBox, List cornerPoints, String recognizedLanguage) {
        super(text, boundingBox, cornerPoints, recognizedLanguage);
    }
}
