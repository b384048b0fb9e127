/*
 * ValueSupplier whose result depends on kind: 0 returns the shared immutable
 * Collections.EMPTY_SET, and any other value returns null. The two static instances cover both
 * cases.
 */
package app.core;

import java.util.Collections;

public final class NullableSetSupplier implements ValueSupplier {
    public static final NullableSetSupplier emptySetSupplier = new NullableSetSupplier((byte) 0);
    public static final NullableSetSupplier nullSupplier = new NullableSetSupplier((byte) 1);
    public final byte kind;

    public NullableSetSupplier(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return Collections.EMPTY_SET;
            // Every kind other than 0 falls here, not just 1.
            default:
                return null;
        }
    }
}
