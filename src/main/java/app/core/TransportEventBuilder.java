/*
 * Builds EventInternal records and also acts as a Converter that assembles UploaderComponents,
 * with the same six Object fields playing different roles in each use. As a builder, callers fill
 * transportName, encodedPayload, eventMillis, uptimeMillis and autoMetadata, plus optional code,
 * then call build, which checks each and logs any missing names instead of throwing. As a
 * converter, each field holds a provider whose get supplies one dependency, and get wires them,
 * with a new component, into an UploaderComponents.
 */
package app.core;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public final class TransportEventBuilder implements Converter {
    public Object encodedPayload;
    public Object transportName;
    public Object uptimeMillis;
    public Object autoMetadata;
    public Object eventMillis;
    public Object code;

    public TransportEventBuilder() {
    }

    // this constructor reuses the fields as plain holders for its arguments
    public TransportEventBuilder(Set set, String first, String second) {
        Set names;
        // A null set becomes the empty set; otherwise the caller's set is wrapped read-only, so
        // later changes to it show through encodedPayload.
        if (set == null) {
            names = Collections.EMPTY_SET;
        } else {
            names = Collections.unmodifiableSet(set);
        }

        this.encodedPayload = names;
        Map extras = Collections.EMPTY_MAP;
        this.transportName = first;
        this.uptimeMillis = second;
        this.autoMetadata = MetadataDefaults.EMPTY;
        HashSet copy = new HashSet(names);
        Iterator iterator = extras.values().iterator();

        while(iterator.hasNext()) {
            Object value = iterator.next();
            value.getClass();
            throw new ClassCastException();
        }

        // eventMillis holds an unmodifiable copy of names, unaffected by later changes to the
        // caller's set.
        this.eventMillis = Collections.unmodifiableSet(copy);
    }

    /**
     * Writes into autoMetadata in place, which must hold a HashMap; if it was never set, the pair
     * is dropped and an error is logged.
     */
    public void putMetadata(String key, String value) {
        HashMap metadata = (HashMap)this.autoMetadata;
        if (metadata != null) {
            metadata.put(key, value);
        } else {
            EventLogger.error("Property \"autoMetadata\" has not been set");
        }

    }

    public EventInternal build() {
        String name = (String)this.transportName;
        // Each unset property appends its name. For example, only uptimeMillis and autoMetadata
        // unset gives " uptimeMillis autoMetadata".
        String missing = "";
        if (name == null) {
            missing = "" + " transportName";
        }

        EncodedPayload payload = (EncodedPayload)this.encodedPayload;
        String afterPayload = missing;
        if (payload == null) {
            afterPayload = missing + " encodedPayload";
        }

        Long millis = (Long)this.eventMillis;
        missing = afterPayload;
        if (millis == null) {
            missing = afterPayload + " eventMillis";
        }

        millis = (Long)this.uptimeMillis;
        afterPayload = missing;
        if (millis == null) {
            afterPayload = missing + " uptimeMillis";
        }

        HashMap metadata = (HashMap)this.autoMetadata;
        String allMissing = afterPayload;
        if (metadata == null) {
            allMissing = afterPayload + " autoMetadata";
        }

        // An empty string means all five required properties are present; code is not checked and
        // may be null.
        if (allMissing.isEmpty()) {
            name = (String)this.transportName;
            Integer eventCode = (Integer)this.code;
            payload = (EncodedPayload)this.encodedPayload;
            millis = (Long)this.eventMillis;
            Long uptime = (Long)this.uptimeMillis;
            metadata = (HashMap)this.autoMetadata;
            return new EventInternal(name, eventCode, payload, millis, uptime, metadata);
        } else {
            String message = "Missing required properties:";
            message = message.concat(allMissing);
            EventLogger.error(message);
            // Missing properties are logged and null is returned rather than an exception, so
            // callers must handle a null result.
            return null;
        }
    }

    @Override
    public Object get() {
        // Each field is cast to its provider type and asked for one dependency; a field not
        // holding a provider fails with ClassCastException.
        Context context = (Context)((Converter)this.transportName).get();
        BackendRegistry backends = (BackendRegistry)((Converter)this.code).get();
        EventStore eventStorage = (EventStore)((Converter)this.encodedPayload).get();
        KeyBuilder keyBuilder = (KeyBuilder)((KeyBuilder)this.eventMillis).get();
        Executor executor = (Executor)((Converter)this.uptimeMillis).get();
        TaskRunner taskRunner = (TaskRunner)((Converter)this.autoMetadata).get();
        MobileVisionComponent component = new MobileVisionComponent((byte)4);
        // Each call builds new UploaderComponents and a new component, so results are not shared
        // between calls.
        UploaderComponents components = new UploaderComponents();
        components.context = context;
        components.backends = backends;
        components.eventStorage = eventStorage;
        components.keyBuilder = keyBuilder;
        components.executor = executor;
        components.taskRunner = taskRunner;
        components.component = component;
        return components;
    }
}
