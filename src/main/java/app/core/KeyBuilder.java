package app.core;

import android.database.Cursor;
import android.util.Log;

/**
 * One class for several small roles of the event pipeline, picked by kind and constructor: a row
 * mapper that loads events (kind 6: store, list, context), a section run under the store's guard
 * (kind 3: runtime, context, event), the upload scheduler, and a builder whose fields are filled in
 * by name (the per-role fields below).
 */
public final class KeyBuilder implements ObjectFunction {
    public final byte kind;
    public Object first;
    public Object second;
    public Object third;
    // log-event builder
    public Object eventName;
    public Object sourceConfig;
    // backend creation settings
    public Object context;
    public Object wallClock;
    public Object monotonicClock;
    // aggregated detection statistics
    public Object count;
    public Object settings;
    public Object trip;
    // detection parameters (ParamsHolder)
    public Object priority;
    public Object options;

    public KeyBuilder(Object first, Object second, Object third, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public KeyBuilder(byte kind) {
        this.kind = kind;
    }

    /**
     * Provider and section form: hands back what the first slot holds.
     */
    public Object get() {
        // Returns the first slot as it is, in every kind. A null first gives null.
        return this.first;
    }

    /**
     * Asks for an upload of the context's events; attempt counts from 1. This host has no job
     * scheduler for transport uploads, so the request is only logged.
     */
    public void schedule(TransportContextImpl context, int attempt, boolean force) {
        // Only logs. The attempt and force values show up in the message and nowhere else.
        Log.d("KeyBuilder", "Upload for " + context + " requested, attempt " + attempt + (force ? " (forced)" : ""));
    }

    /**
     * Kind 6: turns each events row (_id, transport_name, timestamp_ms, uptime_ms,
     * payload_encoding, payload, code, inline) into an EventRow of the context in third, added to
     * the list in second.
     */
    @Override
    public Object apply(Object obj) {
        // Reads from the cursor's current position to its end. Columns are read by index, so the
        // query must return them in the order listed above. Column 7 is not read.
        Cursor cursor = (Cursor) obj;
        java.util.List rows = (java.util.List) this.second;
        TransportContextImpl ctx = (TransportContextImpl) this.third;
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            String encoding = cursor.getString(4);
            byte[] payload = cursor.getBlob(5);
            // A null encoding falls back to the store's default encoding name. A null payload
            // becomes an empty array. So EncodedPayload never receives null here.
            EncodedPayload encoded = new EncodedPayload(encoding == null ? EventStore.encodingName : new EncodingName(encoding), payload == null ? new byte[0] : payload);
            // A NULL code column stays null instead of reading as 0.
            Integer code = cursor.isNull(6) ? null : Integer.valueOf(cursor.getInt(6));
            EventInternal event = new EventInternal(cursor.getString(1), code, encoded, cursor.getLong(2), cursor.getLong(3), new java.util.HashMap());
            rows.add(new EventRow(id, ctx, event));
        }
        // Results go into the list in second. The return value is always null.
        return null;
    }
}
