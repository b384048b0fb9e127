/*
 * Handler whose fail always throws CommonHelpers.classCastOf's exception. Class loading freezes a
 * one-level map from Config.class to BindingSpec(1).
 */
package app.core;

public final class FailingBinder implements ThrowingHandler {
    public static final FailingBinder INSTANCE = new FailingBinder();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)));
    }

    // Always rejects the value.
    @Override
    public final void fail(final Object o, final Object o2) {
        throw CommonHelpers.classCastOf(o);
    }
}
