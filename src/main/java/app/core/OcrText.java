package app.core;

import java.util.List;

/** Text recognized on an image: the whole text and its words with their boxes. */
public final class OcrText {
    public final String text;
    public final List<OcrWord> words;

    public OcrText(String text, List<OcrWord> words) {
        this.text = text;
        this.words = words;
    }
}
