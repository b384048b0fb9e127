package app.core;

/**
 * Makes the client of a transport factory on first use: kind 2 for JSON payloads, any other kind
 * for proto payloads.
 */
public final class SerializerFactory implements Provider {
    public final KeyBuilder factory;
    public final byte kind;

    public SerializerFactory(KeyBuilder factory, byte kind) {
        this.factory = factory;
        this.kind = kind;
    }

    @Override
    public Object get() {
        // Each call makes a new Client. Only kind 2 selects "json"; every other kind selects
        // "proto".
        return new Client(this.factory, new EncodingName(this.kind == 2 ? "json" : "proto"));
    }
}
