/*
 * Singleton ThrowingHandler; fail throws CommonHelpers.unexpected(value). Class loading nests
 * Reserved.class singleton maps four deep around ArgInt(1), with wrapWithLevel 2, 3 and 4 between
 * them, and passes the result to freezeMap.
 */
package app.core;

public final class ThrowingSerializerF implements ThrowingHandler {
    public static final ThrowingSerializerF INSTANCE = new ThrowingSerializerF();
    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel( CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel( CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel( CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2 )), 3 )), 4 )));
    }
    @Override
    public final void fail(Object value, Object context) {
        throw CommonHelpers.unexpected(value);
    }
}
