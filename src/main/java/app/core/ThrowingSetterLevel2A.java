/*
 * Stateless handler whose set always throws CommonHelpers.unsupportedValue(value). Loading the
 * class freezes a two-level map keyed by Config.class, with the inner map to BindingSpec(1)
 * wrapped at level 2.
 */
package app.core;

public final class ThrowingSetterLevel2A implements ThrowingHandler {
    public static final ThrowingSetterLevel2A INSTANCE = new ThrowingSetterLevel2A();

    static {
        CommonHelpers.freezeMap(
                CommonHelpers.singletonMap(Config.class,
                        CommonHelpers.wrapWithLevel(
                                CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)));
    }

    @Override
    public final void set(Object value, Object context) {
        throw CommonHelpers.unsupportedValue(value);
    }
}
