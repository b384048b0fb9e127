/*
 * Singleton ThrowingHandler whose fail throws CommonHelpers.classCastOf of its first argument and
 * ignores the second. Its static block freezes a single map from Reserved.class to ArgInt(1).
 */
package app.core;

public final class HxErrorThrowerFive implements ThrowingHandler {
    public static final HxErrorThrowerFive INSTANCE = new HxErrorThrowerFive();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)));
    }

    @Override
    public final void fail(Object obj, Object obj2) {
        throw CommonHelpers.classCastOf(obj);
    }
}
