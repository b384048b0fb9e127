/*
 * Serves as a ThrowingHandler that either encodes a Map.Entry or fails with EncodingException.
 * Kinds 1 and 3 write the entry's key and value under two named fields, taken from
 * EntryEncoderContext or from ProtoWriter respectively. Kinds 0 and 2, and any other value, throw
 * an error that names the object's canonical class. The three constants cover kinds 0, 1 and 2;
 * kind 3 needs the public constructor.
 */
package app.core;

import com.google.firebase.encoders.EncodingException;
import java.io.IOException;
import java.util.Map;

public final class TypeSwitchEncoder implements ThrowingHandler {
    public static final TypeSwitchEncoder FAILING_ENCODER = new TypeSwitchEncoder((byte) 2);
    public static final TypeSwitchEncoder UNKNOWN_ENCODER = new TypeSwitchEncoder((byte) 0);
    public static final TypeSwitchEncoder MAP_ENTRY_ENCODER = new TypeSwitchEncoder((byte) 1);
    public final byte kind;

    public TypeSwitchEncoder(byte b) {
        this.kind = b;
    }

    @Override // app.core.ThrowingHandler
    public final void handle(Object obj, Object obj2) throws IOException {
        switch (this.kind) {
            case 0:
                FallbackEncoder fallbackEncoder = EncoderContext.FALLBACK;
                // For an object of an anonymous class, getCanonicalName is null, so the message
                // reads "Couldn't find encoder for type null"; a null obj throws
                // NullPointerException instead.
                throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
            case 1:
                // obj must be a Map.Entry and obj2 a ValueWriter, or the casts throw
                // ClassCastException.
                Map.Entry entry = (Map.Entry) obj;
                ValueWriter valueWriter = (ValueWriter) obj2;
                // The key is written before the value, and each goes under its own field
                // descriptor.
                valueWriter.writeValue(EntryEncoderContext.KEY_FIELD, entry.getKey());
                valueWriter.writeValue(EntryEncoderContext.VALUE_FIELD, entry.getValue());
                return;
            case 2:
                // String.valueOf turns a null canonical name into the text null, matching the
                // message from kind 0.
                throw new EncodingException("Couldn't find encoder for type ".concat(String.valueOf(obj.getClass().getCanonicalName())));
            case 3:
                Map.Entry entry2 = (Map.Entry) obj;
                ValueWriter valueWriter2 = (ValueWriter) obj2;
                // Same entry layout as kind 1, but with ProtoWriter's key and value fields.
                valueWriter2.writeValue(ProtoWriter.KEY_FIELD, entry2.getKey());
                valueWriter2.writeValue(ProtoWriter.VALUE_FIELD, entry2.getValue());
                return;
            default:
                throw new EncodingException("Couldn't find encoder for type ".concat(String.valueOf(obj.getClass().getCanonicalName())));
        }
    }
}
