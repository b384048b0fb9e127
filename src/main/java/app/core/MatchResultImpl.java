package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/** A match read from a Matcher that has just found it. */
public final class MatchResultImpl implements GroupEntry {
    public final Matcher matcher;
    public final CharSequence input;

    public MatchResultImpl(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

    @Override
    public final String getValue() {
        // The whole current match, which is group 0.
        return this.matcher.group();
    }

    @Override
    public final List groupValues() {
        // groupCount() leaves out group 0, so the list holds groupCount() + 1 entries, with the
        // whole match first.
        ArrayList values = new ArrayList(this.matcher.groupCount() + 1);
        for (int i = 0; i <= this.matcher.groupCount(); i++) {
            String group = this.matcher.group(i);
            // A group that took no part in the match reads as an empty string here, while groups()
            // keeps it as null.
            values.add(group == null ? "" : group);
        }
        return values;
    }

    @Override
    public final List groups() {
        ArrayList values = new ArrayList(this.matcher.groupCount() + 1);
        for (int i = 0; i <= this.matcher.groupCount(); i++) {
            values.add(this.matcher.group(i));
        }
        return values;
    }

    @Override
    public final GroupEntry next() {
        return (GroupEntry) NextMatchFunction.NEXT.invoke(this);
    }
}
