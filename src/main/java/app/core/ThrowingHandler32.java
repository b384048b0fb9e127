/*
 * Stateless BiAction singleton whose accept ignores the context and never returns normally: it
 * throws what CommonHelpers.classCastOf builds from the value.
 */
package app.core;

public final class ThrowingHandler32 implements BiAction {
    public static final ThrowingHandler32 INSTANCE = new ThrowingHandler32();

    static {
        // At class load, wraps ArgsProvider(1) in four Config.class layers from the inside out, at
        // levels 2, 3, 4 and 5, then freezes the outermost map.
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(
                Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,

                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,

                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,

                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new ArgsProvider(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public void accept(Object value, Object context) { throw CommonHelpers.classCastOf(value); }
}
