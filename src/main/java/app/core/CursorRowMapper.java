package app.core;

import android.database.Cursor;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Collects event_metadata rows (event_id, name, value) into a map from event id to its entries.
 * The Set form only carries the library-version components it was built from.
 */
public final class CursorRowMapper implements ObjectFunction {
    public final Object target;

    public CursorRowMapper(Map target) {
        this.target = target;
    }

    public CursorRowMapper(Set target) {
        this.target = target;
    }

    @Override
    public Object apply(Object obj) {
        Cursor cursor = (Cursor) obj;
        // Only a mapper built with a Map can run apply; a Set target fails this cast.
        Map map = (Map) this.target;
        // Reads from the cursor's current position to the end and does not close it.
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            // Ids are boxed to Long, so lookups in this map need Long keys.
            Set entries = (Set) map.get(id);
            if (entries == null) {
                entries = new HashSet();
                map.put(id, entries);
            }
            entries.add(new MetadataEntry(cursor.getString(1), cursor.getString(2)));
        }
        return null;
    }
}
