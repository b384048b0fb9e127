package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

/** A compiled regular expression (Kotlin's Regex): first match, or all matches as a sequence. */
public final class Regex {
    public final Pattern pattern;

    public Regex(String pattern, int flags) {
        // flags are java.util.regex.Pattern flags. A malformed pattern throws
        // PatternSyntaxException here, not at first use.
        this.pattern = Pattern.compile(pattern, flags);
    }

    /** The first match in input, or null. */
    public final MatchResultImpl matchFirst(CharSequence input) {
        return RegexSupport.findNext(this.pattern.matcher(input), 0, input);
    }

    /** Every match in input, in order; each walk of the sequence searches afresh. */
    public static ItemSource findAll(final Regex regex, final CharSequence input) {
        return new ItemSource() {
            @Override
            public Iterator iterator() {
                return new Iterator() {
                    // Searched when the iterator is made, so each new iterator starts again from
                    // the first match.
                    private GroupEntry nextMatch = regex.matchFirst(input);

                    @Override
                    public boolean hasNext() {
                        return this.nextMatch != null;
                    }

                    @Override
                    public Object next() {
                        GroupEntry match = this.nextMatch;
                        if (match == null) {
                            throw new NoSuchElementException();
                        }
                        // The iterator stays one match ahead, so hasNext is only a null check.
                        this.nextMatch = match.next();
                        return match;
                    }
                };
            }
        };
    }
}
