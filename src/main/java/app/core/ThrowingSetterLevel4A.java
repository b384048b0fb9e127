/*
 * Stateless handler, used through INSTANCE, whose set rejects any value by throwing what
 * CommonHelpers.unsupportedValue builds, ignoring the context. Loading the class freezes a map
 * five levels deep, each keyed by Config.class. The innermost level maps to BindingSpec(1) and is
 * wrapped with level 2, and each enclosing map is wrapped with the next level, up to 5.
 */
package app.core;

public final class ThrowingSetterLevel4A implements ThrowingHandler {
    public static final ThrowingSetterLevel4A INSTANCE = new ThrowingSetterLevel4A();

    static {
        CommonHelpers.freezeMap(
                CommonHelpers.singletonMap(Config.class,
                        CommonHelpers.wrapWithLevel(
                                CommonHelpers.singletonMap(Config.class,
                                        CommonHelpers.wrapWithLevel(
                                                CommonHelpers.singletonMap(Config.class,
                                                        CommonHelpers.wrapWithLevel(
                                                                CommonHelpers.singletonMap(Config.class,
                                                                        CommonHelpers.wrapWithLevel(
                                                                                CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void set(Object value, Object context) {
        throw CommonHelpers.unsupportedValue(value);
    }
}
