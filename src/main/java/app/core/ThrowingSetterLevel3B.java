/*
 * Stateless handler whose set always throws CommonHelpers.unsupportedValue(value), ignoring the
 * context. Loading the class freezes a three-level map keyed by Config.class at each level. The
 * innermost level holds BindingSpec(1), and the levels are wrapped with 2 and then 3 going
 * outward.
 */
package app.core;

public final class ThrowingSetterLevel3B implements ThrowingHandler {
    public static final ThrowingSetterLevel3B INSTANCE = new ThrowingSetterLevel3B();

    static {
        CommonHelpers.freezeMap(
                CommonHelpers.singletonMap(Config.class,
                        CommonHelpers.wrapWithLevel(
                                CommonHelpers.singletonMap(Config.class,
                                        CommonHelpers.wrapWithLevel(
                                                CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)), 3)));
    }

    @Override
    public final void set(Object value, Object context) {
        throw CommonHelpers.unsupportedValue(value);
    }
}
