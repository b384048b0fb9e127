/*
 * Rejects every value through CommonHelpers.classCastOf. Its static block freezes a two-level
 * Reserved.class map with ArgInt(1) inside and a wrapper at level 2.
 */
package app.core;

public final class HxFailingBinder implements ThrowingHandler {

    public static final HxFailingBinder INSTANCE = new HxFailingBinder();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(
                CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2)));
    }

    // Always rejects the value.
    @Override
    public final void fail(Object value, Object obj) {
        throw CommonHelpers.classCastOf(value);
    }
}
