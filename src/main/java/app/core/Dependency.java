/*
 * Value object naming one dependency by class, kind and injection mode. Equality and hashing cover
 * all three fields, and toString renders them readably.
 */
package app.core;

public final class Dependency {

    public final Class type;
    public final byte kind;
    public final int injection;

    /**
     * injection is 0 for direct, 1 for provider and 2 for deferred.
     */
    public Dependency(int kind, int injection, Class type) {
        this.type = type;
        // kind is narrowed to a byte, so values outside -128 to 127 wrap; for example, 200 becomes
        // -56.
        this.kind = (byte) kind;
        this.injection = injection;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof Dependency) {
            Dependency dependency = (Dependency) object;
            // Class objects are compared by identity, so classes of the same name from two class
            // loaders count as different.
            if (type == dependency.type && kind == dependency.kind && injection == dependency.injection) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the three fields with the multiplier 1000003 in a fixed order, so equal objects
        // always hash equally.
        return ((((type.hashCode() ^ 1000003) * 1000003) ^ kind) * 1000003) ^ this.injection;
    }

    @Override
    public final String toString() {
        String str;
        StringBuilder concat = new StringBuilder("Dependency{anInterface=").append(this.type).append(", type=");
        byte b = this.kind;
        // Kind 1 prints required, 0 prints optional, and any other kind prints set.
        StringBuilder withType = concat.append(b == 1 ? "required" : b == 0 ? "optional" : "set")
                .append(", injection=");
        int injection = this.injection;
        if (injection != 0) {
            if (injection != 1) {
                if (injection != 2) {
                    // The constructor accepts any injection value; only toString rejects one
                    // outside 0 to 2.
                    throw new AssertionError(CommonHelpers.concatInt("Unsupported injection: ", injection));
                }
                str = "deferred";
            } else {
                str = "provider";
            }
        } else {
            str = "direct";
        }
        return CommonHelpers.appendTwo(withType, str, "}");
    }
}
