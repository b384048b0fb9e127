/*
 * Returns the stream's internal buffer uncopied; only the first size() bytes are written data.
 */
package app.core;

import java.io.ByteArrayOutputStream;

public final class ExposedByteStream extends ByteArrayOutputStream {

    public final byte[] getBuffer() {
        byte[] bArr = this.buf;
        bArr.getClass();
        return bArr;
    }

    public ExposedByteStream(int i) {
        super(i);
    }
}
