package app.core;

import java.nio.charset.StandardCharsets;

/**
 * One log event ready to send: its builder and its priority (0 is the default priority).
 */
public final class ConfigResult {
    public final TransportEventBuilder builder;
    public final int priority;
    public final boolean highPriority;

    public ConfigResult(TransportEventBuilder builder, int priority) {
        this.builder = builder;
        this.priority = priority;
        // Only priority 0 counts as high; every other value, negative ones included, does not.
        this.highPriority = priority == 0;
    }

    /**
     * The event as text bytes, one field per builder slot.
     */
    public byte[] toByteArray() {
        TransportEventBuilder b = this.builder;
        // Null slots print as the text null. UTF-8 keeps non-ASCII names intact.
        String text = "{type=" + b.encodedPayload + ", name=" + b.transportName + ", options=" + b.uptimeMillis
                + ", params=" + b.autoMetadata + ", time=" + b.eventMillis + ", code=" + b.code + "}";
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
