package app.core;

import java.util.HashMap;

/**
 * Pending log events by event name.
 */
public final class EventMap extends HashMap {
}
