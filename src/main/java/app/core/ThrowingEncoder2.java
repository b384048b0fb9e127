/*
 * Encoder that never writes anything: every call throws the exception that
 * CommonHelpers.unsupportedEncoding builds for the given value, whatever the second argument.
 */
package app.core;

public final class ThrowingEncoder2 implements ThrowingHandler {
    public static final ThrowingEncoder2 INSTANCE = new ThrowingEncoder2();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2)), 3)));
    }

    @Override // app.core.ThrowingHandler
    public final void encode(Object obj, Object obj2) {
        throw CommonHelpers.unsupportedEncoding(obj);
    }
}
