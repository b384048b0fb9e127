package app.core;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.proto.AtProtobuf;

/** Field descriptors of a map entry: key (1) and value (2). */
public final class EntryEncoderContext {
    /**
     * Tags 1 and 2 are the protobuf field numbers of an entry's key and value; changing them
     * changes the encoded form.
     */
    public static final FieldDescriptor KEY_FIELD = FieldDescriptor.builder("key").withProperty(AtProtobuf.builder().tag(1).build()).build();
    public static final FieldDescriptor VALUE_FIELD = FieldDescriptor.builder("value").withProperty(AtProtobuf.builder().tag(2).build()).build();
}
