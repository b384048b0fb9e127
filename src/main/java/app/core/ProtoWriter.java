package app.core;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.proto.AtProtobuf;
import java.io.IOException;

/** Protobuf object encoder context; map entries are written as a key field (1) and a value field (2). */
public interface ProtoWriter extends ValueWriter {
    /**
     * Tags 1 and 2 follow the protobuf map-entry layout, so a map is written as repeated key/value
     * messages. Every implementation shares these descriptors.
     */
    FieldDescriptor KEY_FIELD = FieldDescriptor.builder("key").withProperty(AtProtobuf.builder().tag(1).build()).build();
    FieldDescriptor VALUE_FIELD = FieldDescriptor.builder("value").withProperty(AtProtobuf.builder().tag(2).build()).build();

    void encodeObject(FieldDescriptor field, String value, boolean skipDefault) throws IOException;

    void encodeInt32(FieldDescriptor field, int value, boolean skipDefault) throws IOException;
}
