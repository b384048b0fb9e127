/*
 * Applies the result of one upload attempt to the local events database and decides whether to
 * schedule another. Status 2 bumps the attempt count of the sent events, purges events with 16 or
 * more attempts, and reschedules with retryCount + 1, even when no ids were given. Any other
 * status deletes the sent events, and status 1 also stores a next call time for the context. After
 * that, if the context still has events waiting, a new upload is scheduled with count 1 and the
 * flag true.
 */
package app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class EventTask implements Supplier2 {

    public final UploadSession session;
    public final BackendResponse step;
    public final Iterable eventIds;
    public final TransportContextImpl store;
    public final int retryCount;

    public EventTask(UploadSession session, BackendResponse step, Iterable eventIds, TransportContextImpl store, int retryCount) {
        this.session = session;
        this.step = step;
        this.eventIds = eventIds;
        this.store = store;
        this.retryCount = retryCount;
    }

    @Override
    public final Object convert() {

        UploadSession session = this.session;
        KeyBuilder keyBuilder = (KeyBuilder) session.scheduler;
        BackendResponse step = this.step;

        int status = step.status;

        EventStore holder = (EventStore) session.eventStore;
        Iterable eventIds = this.eventIds;
        TransportContextImpl context = this.store;

        if (status == 2) {
            EventDatabase eventDb = (EventDatabase) holder;
            eventDb.getClass();
            if (eventIds.iterator().hasNext()) {
                String str = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in ".concat(EventDatabase.toIdList(eventIds));
                SQLiteDatabase database = eventDb.getDatabase();
                // Both statements share one transaction, so the attempt bump and the purge commit
                // together or not at all.
                database.beginTransaction();
                try {
                    database.compileStatement(str).execute();
                    database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
            keyBuilder.schedule(context, this.retryCount + 1, false);
            return null;
        }

            EventDatabase eventsStore = (EventDatabase) holder;
            eventsStore.getClass();
            if (eventIds.iterator().hasNext()) {
                String query2 = "DELETE FROM events WHERE _id in ".concat(EventDatabase.toIdList(eventIds));
                eventsStore.getDatabase().compileStatement(query2).execute();
            }

            if (status == 1) {
                // Example: a clock reading of 1000 and a wait of 500 store 1500 through
                // NextCallTimeUpdate.
                long nextRequestWaitMillis = ((TimeSource) session.clock).getTimestamp() + step.nextRequestWaitMillis;
                eventsStore.getClass();
                eventsStore.runInTransaction(new NextCallTimeUpdate(nextRequestWaitMillis, context));
            }

            // The context lookup and the existence query run in one transaction; a context with no
            // row gives FALSE, so nothing is rescheduled.
            SQLiteDatabase db = eventsStore.getDatabase();
            db.beginTransaction();
            Boolean result;
            try {
                Long id = EventDatabase.getContextId(db, context);
                if (id == null) {
                    result = Boolean.FALSE;
                } else {
                    SQLiteDatabase readDb = eventsStore.getDatabase();

                    // LIMIT 1 is enough because only whether any event exists for the context
                    // matters, not how many.
                    Cursor cursor = readDb.rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{id.toString()});
                    try {
                        result = cursor.moveToNext();
                    } finally {
                        cursor.close();
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            if (result.booleanValue()) {
                keyBuilder.schedule(context, 1, true);
            }

            return null;
    }
}
