package app.core;

import java.util.Objects;

/**
 * Null checks.
 */
public final class NullCheck {
    private NullCheck() {
    }

    public static void checkNotNull(Object value) {
        // Throws NullPointerException with no message when value is null.
        Objects.requireNonNull(value);
    }
}
