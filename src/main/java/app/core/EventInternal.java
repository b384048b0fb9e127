/*
 * Holds one event as a transport name, an optional code, an encoded payload, two millisecond
 * timestamps and a metadata map. Metadata values are read as strings or ints with defaults for
 * absent keys. toBuilder copies everything into a TransportEventBuilder. equals and hashCode use
 * all six fields.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public final class EventInternal {
    public final String transportName;
    public final Integer code;
    public final EncodedPayload encodedPayload;
    public final long eventMillis;
    public final long uptimeMillis;
    /**
     * The getters cast each value to String, so a non-String value fails with ClassCastException.
     */
    public final Map autoMetadata;

    public EventInternal(String transportName, Integer code,
                  EncodedPayload payload, long eventMillis, long uptimeMillis, HashMap autoMetadata) {
        this.transportName = transportName;
        this.code = code;
        encodedPayload = payload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.autoMetadata = autoMetadata;
    }

    public String getMetadata(String key) {
        String s = (String) autoMetadata.get(key);
        // A missing key, or a key mapped to null, yields the empty string rather than null.
        if (s == null) return "";
        else return s;
    }

    public int getMetadataInt(String key) {
        String s = (String) autoMetadata.get(key);
        // A missing key gives 0, and "12" gives 12. A present value that is not a decimal integer
        // throws NumberFormatException.
        if (s == null) return 0;
        else return Integer.valueOf(s).intValue();
    }

    public TransportEventBuilder toBuilder() {
        TransportEventBuilder apiTypeAdapter = new TransportEventBuilder();
        // A null transportName or encodedPayload is reported through EventLogger, and the method
        // then returns null instead of a partly filled builder.
        if (transportName == null) {
            EventLogger.reportNull("Null transportName");
            return null;
        } else {
            apiTypeAdapter.transportName = transportName;
            apiTypeAdapter.code = code;
            if (encodedPayload == null) {
                EventLogger.reportNull("Null encodedPayload");
                return null;
            } else {
                apiTypeAdapter.encodedPayload = encodedPayload;
                apiTypeAdapter.eventMillis = eventMillis;
                apiTypeAdapter.uptimeMillis = uptimeMillis;
                // The copy means later edits to the builder's metadata leave this event's map
                // unchanged.
                apiTypeAdapter.autoMetadata = new HashMap(autoMetadata);
                return apiTypeAdapter;
            }
        }
    }

    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof EventInternal))
            return false;
        EventInternal e = (EventInternal) obj;
        // Only code is compared null-safely. transportName, encodedPayload and autoMetadata must
        // be non-null here or a NullPointerException follows.
        if (transportName.equals(e.transportName) && (code == null ? e.code == null : code.equals(e.code)) && encodedPayload.equals(e.encodedPayload) && eventMillis == e.eventMillis && uptimeMillis == e.uptimeMillis)
            if (autoMetadata.equals(e.autoMetadata))
                return true;
            else return false;
        else return false;
    }

    public int hashCode() {
        int i = transportName.hashCode();
        int j;
        if (code == null) j = 0;
        else j = code.hashCode();
        // Each field is folded in with xor and multiplication by 1000003. Each long is reduced to
        // an int by xoring its high and low 32-bit halves, so equal events give equal hashes.
        return (((((i ^ 1000003) * 1000003 ^ j) * 1000003 ^ encodedPayload.hashCode()) * 1000003 ^ (int) (eventMillis >>> 32 ^ eventMillis)) * 1000003 ^ (int) (uptimeMillis >>> 32 ^ uptimeMillis)) * 1000003 ^ autoMetadata.hashCode();
    }

    public String toString() {
        return (new StringBuilder()).append("EventInternal{transportName=").append(transportName).append(", code=").append(code).append(", encodedPayload=").append(encodedPayload).append(", eventMillis=").append(eventMillis).append(", uptimeMillis=").append(uptimeMillis).append(", autoMetadata=").append(autoMetadata).append("}").toString();
    }
}
