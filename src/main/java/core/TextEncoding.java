package core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset the app reads and writes its own files in. */
public final class TextEncoding {
    /**
     * Reads and writes must both use this; text written in another charset garbles non-ASCII
     * characters such as accents.
     */
    public static final Charset CHARSET = StandardCharsets.UTF_8;
}
