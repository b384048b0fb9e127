package app.core;

/**
 * Rejects every object: encode always throws the error built by unsupportedEncoding.
 */
public final class UnsupportedEncoder implements ThrowingHandler {
    public static final UnsupportedEncoder INSTANCE = new UnsupportedEncoder();

    static {
        Class<Config> cls = Config.class;
        Class<Config> cls2 = Config.class;
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(cls2, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(cls, new BindingSpec(1)), 2)), 3)));
    }

    @Override // app.core.ThrowingHandler
    public final void encode(Object obj, Object obj2) {
        throw CommonHelpers.unsupportedEncoding(obj);
    }
}
