/*
 * Singleton ThrowingHandler whose fail throws whatever CommonHelpers.classCastOf returns for its
 * first argument; the second argument is ignored. The static block runs once at class load and
 * freezes a map nested five levels deep, keyed by Reserved.class, with ArgInt(1) innermost.
 */
package app.core;

public final class HxErrorThrower implements ThrowingHandler {
    public static final HxErrorThrower INSTANCE = new HxErrorThrower();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void fail(Object obj, Object obj2) {
        throw CommonHelpers.classCastOf(obj);
    }
}
