package app.core;

import java.io.IOException;

/** Encoder used for values of a type no encoder is registered for. */
public interface FallbackEncoder {
    /**
     * An IOException thrown here propagates to whoever is encoding.
     */
    void encode(Object value, Object context) throws IOException;
}
