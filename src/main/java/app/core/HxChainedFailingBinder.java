/*
 * Handler whose fail always throws CommonHelpers.classCastOf's exception. Loading the class builds
 * and freezes a three-level map keyed by Reserved.class, with ArgInt(1) innermost and wrappers at
 * levels 2 and 3.
 */
package app.core;

public final class HxChainedFailingBinder implements ThrowingHandler {

    public static final HxChainedFailingBinder INSTANCE = new HxChainedFailingBinder();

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
