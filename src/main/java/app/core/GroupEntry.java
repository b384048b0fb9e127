package app.core;

import java.util.List;

/** One match of a regular expression in a text. */
public interface GroupEntry {
    /** The matched text. */
    String getValue();

    /** The matched text followed by each group's text ("" for a group that took no part). */
    List groupValues();

    /** The matched text followed by each group's text (null for a group that took no part). */
    List groups();

    /** The following match in the same text, or null. */
    GroupEntry next();
}
