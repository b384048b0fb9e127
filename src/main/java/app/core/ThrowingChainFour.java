/*
 * A singleton handler that never returns normally, throwing the exception classCastOf builds from
 * each value. At class load it freezes a map nesting five Config-keyed singleton maps, wrapped at
 * levels 2 to 5.
 */
package app.core;

public final class ThrowingChainFour implements ThrowingHandler {
    public static final ThrowingChainFour INSTANCE = new ThrowingChainFour();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
              CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
                  CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
                     CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void handle(Object value, Object context) {
        // The context argument is not used.
        throw CommonHelpers.classCastOf(value);
    }
}
