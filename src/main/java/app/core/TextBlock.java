package app.core;

import android.graphics.Rect;

import java.util.List;

/**
 * Adds nothing to TextElementBase; all four arguments are passed through unchanged.
 */
public final class TextBlock extends TextElementBase {
    public TextBlock(String str, Rect rect, List list, String str2) {
        super(str, rect, list, str2);
    }
}
