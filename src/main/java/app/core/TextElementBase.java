package app.core;

import android.graphics.Rect;

import java.util.List;

/**
 * Recognized text with its bounding box, corner points and language.
 */
public abstract class TextElementBase {
    public final String text;
    public final Rect boundingBox;
    public final List cornerPoints;
    public final String recognizedLanguage;

    /**
     * Stores the references as given, so a caller that later changes the Rect or the list changes
     * this element too.
     */
    public TextElementBase(String text, Rect boundingBox, List cornerPoints, String recognizedLanguage) {
        this.text = text;
        this.boundingBox = boundingBox;
        this.cornerPoints = cornerPoints;
        this.recognizedLanguage = recognizedLanguage;
    }
}
