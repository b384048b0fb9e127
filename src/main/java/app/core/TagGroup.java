/*
 * Named group of tags, filled either by copying a RegularImmutableList or by copying a
 * TagGroupData's values wrapped in a DecoratedList with Codec 4.
 */
package app.core;

import java.util.ArrayList;

public final class TagGroup {

    public final String name;
    public final ArrayList tags = new ArrayList();

    public TagGroup(String name, RegularImmutableList list) {
        this.tags.addAll(list);
        this.name = name;
    }

    public TagGroup(TagGroupData tagGroupJson) {
        this.name = tagGroupJson.name;
        this.tags.addAll(new DecoratedList(tagGroupJson.values, new Codec((byte) 4)));
    }
}
