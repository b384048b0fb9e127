/*
 * Implements the step to the next regex match for a GroupEntry, bound as a function reference
 * named next. invoke builds a fresh matcher over the same pattern and input and asks findNext to
 * search from the right position. It returns null when no search position remains.
 */
package app.core;

import java.util.regex.Matcher;

public final class NextMatchFunction extends FunctionRef implements Invoker {
    public static final NextMatchFunction NEXT;

    static {
        NEXT = new NextMatchFunction(GroupEntry.class, "next", "next()Lkotlin/text/MatchResult;");
    }

    public NextMatchFunction(Class type, String name, String signature) {
        super(type, name, signature);
    }

    @Override
    public final Object invoke(Object obj) {
        GroupEntry groupEntry = (GroupEntry) obj;
        groupEntry.getClass();
        MatchResultImpl result = (MatchResultImpl) groupEntry;
        CharSequence input = result.input;
        Matcher matcher = result.matcher;
        // after an empty match, search on from the next character
        int from = matcher.end() + (matcher.end() == matcher.start() ? 1 : 0);
        // from may equal input.length(), since an empty match at the very end is still possible.
        // For input "ab" with an empty match at 2..2, from becomes 3 and null is returned.
        if (from <= input.length()) {
            Matcher nextMatcher = matcher.pattern().matcher(input);
            nextMatcher.getClass();
            return RegexSupport.findNext(nextMatcher, from, input);
        }
        return null;
    }
}
