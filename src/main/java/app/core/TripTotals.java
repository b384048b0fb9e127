package app.core;

/**
 * Every builder field must be a Long or null; anything else throws ClassCastException here.
 */
public final class TripTotals {
    public final Long first;
    public final Long second;
    public final Long third;
    public final Long fourth;
    public final Long fifth;
    public final Long sixth;

    public TripTotals(TransportEventBuilder builder) {
        this.first = (Long) builder.eventMillis;
        this.second = (Long) builder.uptimeMillis;
        this.third = (Long) builder.transportName;
        this.fourth = (Long) builder.code;
        this.fifth = (Long) builder.encodedPayload;
        this.sixth = (Long) builder.autoMetadata;
    }
}
