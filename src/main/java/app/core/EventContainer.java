package app.core;

import java.util.ArrayList;

/** Batch of log requests, written by LogRequestEncoder as the field logRequest. */
public final class EventContainer extends EmptyBase {
    /**
     * Raw list; the element type is not checked here.
     */
    public final ArrayList events;

    public EventContainer(ArrayList events) {
        this.events = events;
    }
}
