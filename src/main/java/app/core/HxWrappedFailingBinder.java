/*
 * Handler that always throws CommonHelpers.classCastOf's exception. Its static block freezes the
 * same three-level Reserved.class map as HxChainedFailingBinder, with ArgInt(1) innermost and
 * wrappers at levels 2 and 3.
 */
package app.core;

public final class HxWrappedFailingBinder implements ThrowingHandler {

    public static final HxWrappedFailingBinder INSTANCE = new HxWrappedFailingBinder();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(
                CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(
                        CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2)), 3)));
    }

    // Always rejects the value.
    @Override
    public final void fail(Object value, Object obj) {
        throw CommonHelpers.classCastOf(value);
    }
}
