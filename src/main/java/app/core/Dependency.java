package app.core;

public final class Dependency {

    public final Class type;
    public final byte kind;
    public final boolean deferred;

    /**
     * Any nonzero injection sets deferred, so 1 and 2 both become true.
     */
    public Dependency(int kind, int injection, Class type) {
        this.type = type;
        this.kind = (byte) kind;
        this.deferred = injection != 0;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof Dependency) {
            Dependency dependency = (Dependency) object;
            // type is compared by reference; equals and hashCode use the same three fields.
            if (type == dependency.type && kind == dependency.kind && deferred == dependency.deferred) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return ((((type.hashCode() ^ 1000003) * 1000003) ^ kind) * 1000003) ^ (this.deferred ? 1 : 0);
    }

    @Override
    public final String toString() {
        String str;
        StringBuilder concat = new StringBuilder("Dependency{anInterface=").append(this.type).append(", type=");
        byte b = this.kind;
        // kind 1 prints required, 0 optional, any other value set.
        StringBuilder withType = concat.append(b == 1 ? "required" : b == 0 ? "optional" : "set")
                .append(", injection=");
        // A boolean only yields 0 or 1 here: true prints provider, false direct.
        int injection = this.deferred ? 1 : 0;
        if (injection != 0) {
            if (injection != 1) {
                if (injection != 2) {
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
