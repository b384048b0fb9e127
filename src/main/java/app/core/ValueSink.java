package app.core;

import java.io.IOException;

/** Context a value encoder writes its single value to. */
public interface ValueSink {
    /**
     * Returns the sink so that writes can be chained.
     */
    ValueSink writeString(String value) throws IOException;

    ValueSink writeBoolean(boolean value) throws IOException;
}
