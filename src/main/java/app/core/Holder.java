/*
 * Holder is a multi-purpose object whose two Object slots, owner and data, hold different things
 * depending on the constructor that built it. Its uses include a name=value list printed by
 * toString, a lazily built map from transport names to factory class names, an error logger gated
 * on a tag, listener maps notified with a Status, and a database function that loads the events of
 * a transport context with their metadata. Every method casts the slots without checking, so
 * callers must pair a holder with the methods that match how it was built.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.util.Log;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.common.api.Status;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Holder implements Converter, ObjectFunction, Supplier2, Unregistrar {
    /**
     * Tag set by the constructor. Constructors use it to decide how to fill owner and data, and
     * toString gives the field-list form only for 5.
     */
    public final byte kind;
    public Object data;
    public Object owner;
    /** The log-event builder and the finished log event of a logging holder. */
    public Object eventBuilder;
    public Object logEvent;

    /**
     * The boolean is ignored. Here obj goes to owner and obj2 to data, the reverse of the
     * three-argument object constructor.
     */
    public Holder(Object obj, Object obj2, byte b, boolean z) {
        this.kind = b;
        this.owner = obj;
        this.data = obj2;
    }

    /**
     * Appends "str=value" to the list in data. String.valueOf turns a null value into "null". Only
     * holders whose data is an ArrayList, such as those from Holder(Object), support this.
     */
    public final void append(Object obj, String str) {
        String obj2 = String.valueOf(obj);
        String concat3 = CommonHelpers.concat3(str, "=", obj2);
        ((ArrayList) this.data).add(concat3);
    }

    /**
     * On the first call, owner is null and data is the Context. The map is built from the metadata
     * of the TransportBackendDiscovery service and cached in owner, so later calls skip the
     * PackageManager. An empty map is cached too, so a failed lookup is not retried.
     */
    public final CctBackendFactory findBackend(String str) {
        Map map = (Map) this.owner;
        if (map == null) {
            Context context = (Context) this.data;
            BaseBundle bundle = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                } else {
                    ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, TransportBackendDiscovery.class), 128);
                    if (serviceInfo != null) {
                        bundle = serviceInfo.metaData;
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                    }
                }
            } catch (PackageManager.NameNotFoundException unused) {
                Log.w("BackendRegistry", "Application info not found.");
            }
            Map backends;
            if (bundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                backends = Collections.EMPTY_MAP;
            } else {
                HashMap hashMap2 = new HashMap();
                Iterator<String> it = bundle.keySet().iterator();
                while (it.hasNext()) {
                    String next = it.next();
                    Object obj = bundle.get(next);
                    if (obj instanceof String) {
                        // Each string value under a "backend:" key is split on commas, and each
                        // trimmed, non-empty name maps to the key minus its 8-character prefix.
                        // For example, key "backend:com.x.F" with value " cct , legacy" maps both
                        // cct and legacy to com.x.F, and a key seen later replaces a name mapped
                        // earlier.
                        if (next.startsWith("backend:")) {
                            for (String str2 : ((String) obj).split(",", -1)) {
                                String trim = str2.trim();
                                if (!trim.isEmpty()) {
                                    hashMap2.put(trim, next.substring(8));
                                }
                            }
                        }
                    }
                }
                backends = hashMap2;
            }
            this.owner = backends;
            map = backends;
        }
        String str3 = (String) map.get(str);
        // An unknown name returns null. Each reflective failure below is logged under
        // BackendRegistry and also returns null, so callers see a bad entry the same way as a
        // missing one.
        if (str3 == null) {
            return null;
        }
        try {
            Class<? extends CctBackendFactory> cls = Class.forName(str3).asSubclass(CctBackendFactory.class);
            return cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (ClassNotFoundException e) {
            Log.w("BackendRegistry", "Class " + str3 + " is not found.", e);
            return null;
        } catch (IllegalAccessException e2) {
            Log.w("BackendRegistry", "Could not instantiate " + str3 + ".", e2);
            return null;
        } catch (InstantiationException e3) {
            Log.w("BackendRegistry", "Could not instantiate " + str3 + ".", e3);
            return null;
        } catch (NoSuchMethodException e4) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(str3), e4);
            return null;
        } catch (InvocationTargetException e5) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(str3), e5);
            return null;
        }
    }

    @Override // app.core.Supplier2
    public final Object convert() {
        StoreHolder storeHolder = (StoreHolder) this.data;
        TransportContextImpl transportContextImpl = (TransportContextImpl) this.owner;
        EventStore eventStore = (EventStore) storeHolder.wrapper;
        eventStore.getClass();
        Holder loader = new Holder(eventStore, transportContextImpl, (byte) 6);
        return (Iterable) eventStore.readAll(loader);
    }

    @Override // app.core.Converter
    public final Object get() {
        Context context = (Context) ((InstanceHolder) this.data).instance;
        Object obj = ((ValueSupplier) this.owner).get();
        return new ContextBackend(context, (KeyBuilder) obj);
    }

    /**
     * The level check uses the tag held in owner, not the tag argument. The message is written
     * under tag only when owner's tag is loggable at ERROR.
     */
    public final void logError(String tag, String message, Exception exc) {
        // owner is the tag checked, data an optional message prefix.
        if (Log.isLoggable((String) this.owner, Log.ERROR)) {
            String prefix = (String) this.data;
            if (prefix != null) {
                message = prefix.concat(message);
            }
            Log.e(tag, message, exc);
        }
    }

    public final void notifyListeners(boolean z, Status status) {
        HashMap hashMap;
        // Each map is copied while holding its own lock, so the loops below run on snapshots and
        // do not hold the locks while they call out.
        synchronized ((Map) this.data) {
            hashMap = new HashMap((Map) this.data);
        }
        HashMap hashMap3;
        synchronized ((Map) this.owner) {
            hashMap3 = new HashMap((Map) this.owner);
        }
        Iterator it = hashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (z || ((Boolean) entry.getValue()).booleanValue()) {
                entry.getKey().getClass();
                throw new ClassCastException();
            }
        }
        // An entry of the owner snapshot is notified when z is true or when its Boolean value is
        // true. Each notified callback gets its own StatusResult wrapping the same status.
        Iterator it2 = hashMap3.entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry entry2 = (Map.Entry) it2.next();
            if (z || ((Boolean) entry2.getValue()).booleanValue()) {
                StatusResult statusResult = new StatusResult(status);
                ((Callback) entry2.getKey()).onStatus(statusResult);
            }
        }
    }

    @Override // app.core.ObjectFunction
    public final Object apply(Object obj) {
        EventStore eventStore = (EventStore) this.data;
        TransportContextImpl transportContextImpl = (TransportContextImpl) this.owner;
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        EncodingName encodingName = EventStore.encodingName;
        eventStore.getClass();
        ArrayList arrayList = new ArrayList();
        Long findContextId = EventStore.findContextId(sQLiteDatabase, transportContextImpl);
        if (findContextId != null) {
            EventStore.query(sQLiteDatabase.query("events", new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"}, "context_id = ?", new String[]{findContextId.toString()}, null, null, null, String.valueOf(eventStore.limit.loadBatchSize)), new KeyBuilder(eventStore, arrayList, transportContextImpl, (byte) 6));
        }
        HashMap hashMap2 = new HashMap();
        // Builds the id list with a comma after every id but the last. For example, ids 4, 7 and 9
        // give event_id IN (4,7,9).
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i = 0; i < arrayList.size(); i++) {
            sb.append(((EventRow) arrayList.get(i)).id);
            if (i < arrayList.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        EventStore.query(sQLiteDatabase.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null), new CursorRowMapper(hashMap2));
        // Events that have metadata are replaced in place through ListIterator.set. Each is
        // rebuilt with every name/value pair added, keeping its id, its context and its position
        // in the list.
        ListIterator listIterator = arrayList.listIterator();
        while (listIterator.hasNext()) {
            EventRow eventRow = (EventRow) listIterator.next();
            long id = eventRow.id;
            if (hashMap2.containsKey(id)) {
                TransportEventBuilder builder = eventRow.event.toBuilder();
                for (MetadataEntry metadataEntry : (Set<MetadataEntry>) hashMap2.get(id)) {
                    builder.putMetadata(metadataEntry.name, metadataEntry.value);
                }
                listIterator.set(new EventRow(id, eventRow.context, builder.build()));
            }
        }
        return arrayList;
    }

    @Override
    public final String toString() {
        byte b = this.kind;
        if (b == 5) {
            StringBuilder sb = new StringBuilder(100);
            sb.append(this.owner.getClass().getSimpleName());
            sb.append('{');
            ArrayList list = (ArrayList) this.data;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                sb.append((String) list.get(i));
                if (i < size - 1) {
                    sb.append(", ");
                }
            }
            sb.append('}');
            return sb.toString();
        }
        return super.toString();
    }

    @Override // app.core.Unregistrar
    public final void unregister(OcrTask ocrTask) {
        ((Map) ((Holder) this.owner).owner).remove((Callback) this.data);
    }

    /**
     * Kind 0 holds the string in owner and the spec in data. The Options argument is not kept.
     */
    public Holder(String str, Spec spec, Options options) {
        this.kind = (byte) 0;
        this.owner = str;
        this.data = spec;
    }

    public Holder(String str, byte b) {
        this.kind = b;
        // Kinds other than 2 store the string unchecked. data stays null, so logError adds no
        // prefix to the message.
        if (b != 2) {
            this.data = null;
            this.owner = str;
            return;
        }
        int length = str.length();
        // For kind 2 the tag may have at most 23 characters. For example, a 24-character tag
        // throws IllegalArgumentException.
        if (length <= 23) {
            this.owner = str;
            this.data = null;
            return;
        }
        throw new IllegalArgumentException(String.format("tag \"%s\" is longer than the %d character maximum", str, 23));
    }

    /**
     * Starts the empty entry list used by append and toString, with owner as the object whose
     * class name heads the output.
     */
    public Holder(Object obj) {
        this.kind = (byte) 5;
        this.owner = obj;
        this.data = new ArrayList();
    }

    /**
     * Kind 11 pairs a new EventMap in owner with the given KeyBuilder in data, and calls
     * ensureInitialized each time one is built.
     */
    public Holder(KeyBuilder keyBuilder) {
        this.kind = (byte) 11;
        this.owner = new EventMap();
        this.data = keyBuilder;
        NoSuchMethodHandleForSuperMethod.ensureInitialized();
    }

    public Holder(Context context, byte b) {
        this.kind = b;
        // Kinds other than 13 keep the context in data with owner null, which is the state
        // findBackend needs to build its map lazily.
        if (b != 13) {
            this.owner = null;
            this.data = context;
            return;
        }
        // Kind 13 sets owner to an AtomicLong starting at -1 and data to an ApiClient configured
        // with telemetry options for "mlkit:vision".
        this.owner = new AtomicLong(-1L);
        TelemetryLoggingOptions options = new TelemetryLoggingOptions("mlkit:vision");
        this.data = new ApiClient(context, ApiClient.API_OPTIONS, options, Clocks.DEFAULT);
    }

    /**
     * Here the first argument goes to data and the second to owner, the layout that convert and
     * apply read.
     */
    public Holder(Object obj, Object obj2, byte b) {
        this.kind = b;
        this.data = obj;
        this.owner = obj2;
    }

    public Holder(byte b) {
        this.kind = b;
        // Any kind but 12 gets synchronized maps with weak keys in both slots, the layout used by
        // notifyListeners and unregister. A listener entry can disappear once nothing else refers
        // to its key. Kind 12 leaves both slots null.
        if (b != 12) {
            this.data = Collections.synchronizedMap(new WeakHashMap());
            this.owner = Collections.synchronizedMap(new WeakHashMap());
        }
    }
}
