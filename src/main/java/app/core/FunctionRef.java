package app.core;

/** A reference to a named function of a class, kept as an object. */
public abstract class FunctionRef implements FunctionMarker {
    public final Class owner;
    public final String name;
    public final String signature;

    public FunctionRef(Class owner, String name, String signature) {
        this.owner = owner;
        this.name = name;
        this.signature = signature;
    }

    @Override
    public String toString() {
        // Only the name shows; owner and signature are left out of the text.
        return "function " + this.name;
    }
}
