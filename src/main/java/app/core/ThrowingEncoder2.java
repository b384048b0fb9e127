package app.core;

/**
 * Rejects every object: encode always throws the error built by unsupportedEncoding.
 */
public final class ThrowingEncoder2 implements ThrowingHandler {
    public static final ThrowingEncoder2 INSTANCE = new ThrowingEncoder2();

    static {
        Class<Reserved> cls = Reserved.class;
        Class<Reserved> cls2 = Reserved.class;
        CommonHelpers.freezeMap(CommonHelpers.singletonClassMap(Reserved.class, BindingUtil.createHolder(CommonHelpers.singletonClassMap(cls2, BindingUtil.createHolder(CommonHelpers.singletonClassMap(cls, new ArgInt(1)), 2)), 3)));
    }

    @Override // app.core.ThrowingHandler
    public final void encode(Object obj, Object obj2) {
        throw CommonHelpers.unsupportedEncoding(obj);
    }
}
