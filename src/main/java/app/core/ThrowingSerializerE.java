/*
 * Shared single instance whose fail never returns, throwing CommonHelpers.unexpected(value). Class
 * setup freezes a two-deep Reserved.class map around ArgInt(1), using wrapWithLevel 2.
 */
package app.core;

public final class ThrowingSerializerE implements ThrowingHandler {
    public static final ThrowingSerializerE INSTANCE = new ThrowingSerializerE();
    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel( CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2 )));
    }
    @Override
    public final void fail(Object value, Object context) {
        throw CommonHelpers.unexpected(value);
    }
}
