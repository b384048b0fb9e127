package app.core;

import com.google.firebase.encoders.FieldDescriptor;
import java.io.IOException;

/** Object encoder context that takes single values on behalf of a value context. */
public interface StructWriter extends ValueWriter {
    /**
     * Both methods may throw IOException from the encoder's output.
     */
    void writeObject(FieldDescriptor field, String value, boolean skipDefault) throws IOException;

    void writeInt(FieldDescriptor field, int value, boolean skipDefault) throws IOException;
}
