package app.core;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

/**
 * Stores the time before which the backend of one context must not be called again.
 */
public final class NextCallTimeUpdate implements ObjectFunction {
    public final long nextCallTime;
    public final TransportContextImpl context;

    public NextCallTimeUpdate(long nextCallTime, TransportContextImpl context) {
        this.nextCallTime = nextCallTime;
        this.context = context;
    }

    @Override
    public Object apply(Object obj) {
        SQLiteDatabase db = (SQLiteDatabase) obj;
        ContentValues values = new ContentValues();
        values.put("next_request_ms", Long.valueOf(this.nextCallTime));
        // The priority is matched by its ordinal, passed as text for the where argument.
        String priority = String.valueOf(this.context.priority.ordinal());
        // When no row is updated, this backend and priority have no row yet, so one is inserted
        // with the time.
        if (db.update("transport_contexts", values, "backend_name = ? and priority = ?", new String[]{this.context.backendName, priority}) < 1) {
            values.put("backend_name", this.context.backendName);
            values.put("priority", Integer.valueOf(this.context.priority.ordinal()));
            // Extras are stored as Base64 text; when there are none, the column is left unset.
            if (this.context.extras != null) {
                values.put("extras", Base64.encodeToString(this.context.extras, 0));
            }
            db.insert("transport_contexts", null, values);
        }
        // Always returns null; all the effect lies in the database write.
        return null;
    }
}
