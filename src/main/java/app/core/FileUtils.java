package app.core;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

/** Kotlin's FilesKt facade: the file helpers the app calls. */
public final class FileUtils {
    private FileUtils() {
    }

    /** The whole file as bytes. */
    public static byte[] readBytes(File file) throws IOException {
        // Reads the whole file into memory at once, so a large file costs its full size.
        return Files.readAllBytes(file.toPath());
    }

    /** Writes the whole text to the stream in the given charset. */
    public static void writeText(OutputStream out, String text, Charset charset) throws IOException {
        // The stream is neither flushed nor closed; the caller owns it.
        out.write(text.getBytes(charset));
    }
}
