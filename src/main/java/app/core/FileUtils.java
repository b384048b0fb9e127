package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Kotlin's FilesKt facade: the file helpers the app calls. */
public final class FileUtils {
    private FileUtils() {
    }

    /** The whole file as bytes. */
    public static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
