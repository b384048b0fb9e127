package app.core;

import java.util.Arrays;

/**
 * A certificate held as its full bytes; the base keeps the hash of the first 25.
 */
public final class RawCertificateData extends CertificateData {
    public final byte[] bytes;

    public RawCertificateData(byte[] bytes) {
        // Arrays shorter than 25 are padded with zeros for the base. The full array is kept
        // unpadded.
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.bytes = bytes;
    }

    @Override
    public byte[] getCertificateBytes() {
        return this.bytes;
    }
}
