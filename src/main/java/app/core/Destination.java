package app.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Where log events go, with the payload encodings it accepts.
 */
public final class Destination {
    /**
     * Unmodifiable; EncodingName compares by name, so any new EncodingName("json") counts as a
     * member.
     */
    public static final Set<EncodingName> ENCODINGS = Collections.unmodifiableSet(new HashSet<>(java.util.Arrays.asList(new EncodingName("proto"), new EncodingName("json"))));
    public static final Destination INSTANCE = new Destination();
}
