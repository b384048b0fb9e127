package app.core;

/**
 * Rejects every object: encode always throws the error built by unsupportedEncoding.
 */
public final class UnsupportedEncoder implements ThrowingHandler {
    public static final UnsupportedEncoder INSTANCE = new UnsupportedEncoder();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)), 3)));
    }

    @Override // app.core.ThrowingHandler
    public final void encode(Object obj, Object obj2) {
        // Throws for every object; nothing is ever written to obj2.
        throw CommonHelpers.unsupportedEncoding(obj);
    }
}
