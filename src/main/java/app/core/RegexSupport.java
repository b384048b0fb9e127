package app.core;

import java.util.regex.Matcher;

/** Finding regular-expression matches. */
public final class RegexSupport {
    private RegexSupport() {
    }

    /** The first match at or after from, or null. */
    public static MatchResultImpl findNext(Matcher matcher, int from, CharSequence input) {
        // find(from) resets the matcher first. A from beyond the input length throws
        // IndexOutOfBoundsException.
        if (!matcher.find(from)) {
            return null;
        }
        return new MatchResultImpl(matcher, input);
    }
}
