package app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

/**
 * SQLite store of transport events: tables transport_contexts, events and event_metadata.
 */
public class EventStore {
    public static final EncodingName encodingName = new EncodingName("proto");
    public final SQLiteOpenHelper schema;
    public final EventStoreConfig limit;

    public EventStore(SQLiteOpenHelper schema, EventStoreConfig limit) {
        this.schema = schema;
        this.limit = limit;
    }

    public SQLiteDatabase getDatabase() {
        return this.schema.getWritableDatabase();
    }

    /**
     * Runs fn on the database inside one transaction and returns its result.
     */
    public Object readAll(ObjectFunction fn) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = fn.apply(db);
            // Reached only when fn returns; if fn throws, endTransaction rolls everything back.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The row id of the context, or null when it has none yet.
     */
    public static Long findContextId(SQLiteDatabase db, TransportContextImpl ctx) {
        StringBuilder where = new StringBuilder("backend_name = ? and priority = ?");
        java.util.ArrayList<String> args = new java.util.ArrayList<>();
        args.add(ctx.backendName);
        // Priority is matched by enum ordinal, so reordering its constants changes which rows
        // match.
        args.add(String.valueOf(ctx.priority.ordinal()));
        // SQL "= ?" never matches NULL, so missing extras need "is null".
        if (ctx.extras != null) {
            where.append(" and extras = ?");
            // Extras are matched as Base64 text with flags 0, so stored values must use that same
            // encoding.
            args.add(Base64.encodeToString(ctx.extras, 0));
        } else {
            where.append(" and extras is null");
        }
        Cursor cursor = db.query("transport_contexts", new String[]{"_id"}, where.toString(), args.toArray(new String[0]), null, null, null);
        try {
            // Only the first matching row is used.
            return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Hands the cursor to mapper, closes it and returns what mapper returned.
     */
    public static Object query(Cursor cursor, ObjectFunction mapper) {
        try {
            // The cursor is closed even if mapper throws, so mapper must not keep it.
            return mapper.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
