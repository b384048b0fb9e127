package app.core;

/**
 * Name of a payload encoding, such as "proto" or "json".
 */
public final class EncodingName {
    public final String name;

    public EncodingName(String name) {
        // Rejecting null lets equals and hashCode use name without further checks.
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EncodingName && this.name.equals(((EncodingName) o).name);
    }

    @Override
    public int hashCode() {
        // Derived from name alone, consistent with equals.
        return this.name.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return "Encoding{name=\"" + this.name + "\"}";
    }
}
