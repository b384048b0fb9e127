package app.core;

/**
 * The event store under the names the upload bookkeeping uses.
 */
public class EventDatabase extends EventStore {
    public EventDatabase(android.database.sqlite.SQLiteOpenHelper schema, EventStoreConfig limit) {
        super(schema, limit);
    }

    public Object runInTransaction(ObjectFunction fn) {
        // Same as readAll: fn runs inside a single transaction.
        return readAll(fn);
    }

    public static Long getContextId(android.database.sqlite.SQLiteDatabase db, TransportContextImpl ctx) {
        return findContextId(db, ctx);
    }

    /**
     * "(1,2,3)" for the ids 1, 2 and 3.
     */
    public static String toIdList(Iterable ids) {
        // Elements must be EventRow. An empty iterable gives "()"; ids 4 and 9 give "(4,9)".
        StringBuilder sb = new StringBuilder("(");
        java.util.Iterator it = ids.iterator();
        while (it.hasNext()) {
            sb.append(((EventRow) it.next()).id);
            if (it.hasNext()) {
                sb.append(',');
            }
        }
        sb.append(')');
        return sb.toString();
    }
}
