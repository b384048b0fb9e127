package app.core;

/**
 * A stored event with its row id and context.
 */
public final class EventRow {
    /**
     * Row id in the events table, as printed by toIdList.
     */
    public final long id;
    public final TransportContextImpl context;
    public final EventInternal event;

    public EventRow(long id, TransportContextImpl context, EventInternal event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }
}
