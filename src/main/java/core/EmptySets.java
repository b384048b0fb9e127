package core;

import java.util.Collections;
import java.util.Set;

/** The shared empty set (Kotlin's EmptySet). */
public final class EmptySets {
    /**
     * Immutable: adding throws UnsupportedOperationException. Raw type lets any element type share
     * it.
     */
    public static final Set INSTANCE = Collections.emptySet();

    private EmptySets() {
    }
}
