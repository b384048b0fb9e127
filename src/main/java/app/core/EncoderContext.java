/*
 * Single-value sink for Firebase encoders that accepts exactly one write and forwards it, under
 * the field descriptor in writer, to the wrapped encoder. Kind 0 routes the value to a
 * StructWriter and any other kind to a ProtoWriter; booleans are sent as int 1 or 0. The first
 * write sets wroteValue, and any later write throws EncodingException. Callers must therefore set
 * writer, and flagValue if needed, before writing, and use a fresh context for each value.
 */
package app.core;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import java.io.IOException;

public final class EncoderContext implements ValueSink {
    /**
     * Shared fallback that passes values to TypeSwitchEncoder.UNKNOWN_ENCODER's handle method.
     */
    public static final FallbackEncoder FALLBACK = TypeSwitchEncoder.UNKNOWN_ENCODER::handle;
    public FieldDescriptor writer;
    public final byte kind;
    public boolean wroteValue;
    public boolean flagValue;
    public final ValueWriter encoder;

    public EncoderContext(ValueWriter encoder, byte kind) {
        this.kind = kind;
        this.wroteValue = false;
        this.flagValue = false;
        this.encoder = encoder;
    }

    @Override
    public final ValueSink writeString(String value) throws IOException {
        byte kind = this.kind;
        ValueWriter encoder = this.encoder;
        switch (kind) {
            case 0:
                if (this.wroteValue) {
                    throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
                }

                // The flag is set before delegating, so even a write whose delegate throws blocks
                // any retry on this context.
                this.wroteValue = true;
                StructWriter structWriter = (StructWriter)encoder;
                structWriter.writeObject(this.writer, value, this.flagValue);
                break;
            default:
                if (this.wroteValue) {
                    throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
                }

                this.wroteValue = true;
                ProtoWriter protoWriter = (ProtoWriter)encoder;
                protoWriter.encodeObject(this.writer, value, this.flagValue);
                break;
        }

        // Returns this so calls can chain, though a chained second write throws.
        return this;
    }

    @Override
    public final ValueSink writeBoolean(boolean value) throws IOException {
        byte kind = this.kind;
        ValueWriter encoder = this.encoder;
        switch (kind) {
            case 0:
                if (this.wroteValue) {
                    throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
                }

                this.wroteValue = true;
                StructWriter structWriter = (StructWriter)encoder;
                // true is written as 1 and false as 0.
                structWriter.writeInt(this.writer, value ? 1 : 0, this.flagValue);
                break;
            default:
                if (this.wroteValue) {
                    throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
                }

                this.wroteValue = true;
                ProtoWriter protoWriter = (ProtoWriter)encoder;
                protoWriter.encodeInt32(this.writer, value ? 1 : 0, this.flagValue);
                break;
        }

        return this;
    }

}
