package app.core;

/** Kotlin's Pair under its obfuscated name: the two values as fields a and b. */
public final class dj {
    public final Object a;
    public final Object b;

    public dj(Object a, Object b) {
        this.a = a;
        this.b = b;
    }
}
