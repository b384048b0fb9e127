package app.core;

import java.io.IOException;
import java.io.Reader;

/** Kotlin's readText: everything a reader has left, as one string. */
public final class StreamUtil {
    private StreamUtil() {
    }

    public static String readText(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[8192];
        int count;
        // This reads up to 8192 chars at a time until -1, and the reader stays open.
        while ((count = reader.read(buffer)) != -1) {
            text.append(buffer, 0, count);
        }
        return text.toString();
    }

    /** readText, then the reader is closed, also when reading fails (Kotlin's use). */
    public static String readTextAndClose(Reader reader) throws IOException {
        // try-with-resources closes the reader even when readText throws.
        try (Reader closing = reader) {
            return readText(closing);
        }
    }
}
