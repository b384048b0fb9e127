/*
 * Stateless handler whose set always throws CommonHelpers.unsupportedValue(value); loading the
 * class freezes a single map from Config.class to BindingSpec(1).
 */
package app.core;

public final class ThrowingSetterLevel1 implements ThrowingHandler {
    public static final ThrowingSetterLevel1 INSTANCE = new ThrowingSetterLevel1();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)));
    }

    @Override
    public final void set(Object value, Object context) {
        throw CommonHelpers.unsupportedValue(value);
    }
}
