package app.core;

import com.google.firebase.encoders.FieldDescriptor;
import java.io.IOException;

/** Context an object encoder writes its fields to. */
public interface ValueWriter {
    /**
     * Writes one field's value; may fail with IOException from the output.
     */
    void writeValue(FieldDescriptor field, Object value) throws IOException;
}
