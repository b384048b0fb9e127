package app.core;

import java.util.List;

/** Text recognized on an image: the whole text and its words with their boxes, as the engine's TagGroup holds them. */
public final class OcrText {
    public final String text;
    public final List<OcrWord> words;

    public OcrText(TagGroup result) {
        this.text = result.name;
        // words is the same list object as result.tags; nothing is copied.
        this.words = result.tags;
    }
}
