/*
 * Singleton ThrowingHandler whose fail throws CommonHelpers.classCastOf of the first argument and
 * ignores the second. Its static block freezes a map nested four levels deep, keyed by
 * Reserved.class, with ArgInt(1) innermost.
 */
package app.core;

public final class HxErrorThrowerFour implements ThrowingHandler {
    public static final HxErrorThrowerFour INSTANCE = new HxErrorThrowerFour();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2)), 3)), 4)));
    }

    @Override
    public final void fail(Object obj, Object obj2) {
        throw CommonHelpers.classCastOf(obj);
    }
}
