/*
 * Singleton ThrowingHandler whose fail throws CommonHelpers.classCastOf of the first argument,
 * ignoring the second. Its static block freezes a three-level nested map under Reserved.class,
 * with ArgInt(1) innermost.
 */
package app.core;

public final class HxErrorThrowerTwo implements ThrowingHandler {
    public static final HxErrorThrowerTwo INSTANCE = new HxErrorThrowerTwo();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2)), 3)));
    }

    @Override
    public final void fail(Object obj, Object obj2) {
        throw CommonHelpers.classCastOf(obj);
    }
}
