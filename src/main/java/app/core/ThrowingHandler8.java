/*
 * Stateless BiAction singleton whose accept ignores the context and never returns normally: it
 * throws what CommonHelpers.classCastOf builds from the value. The static block runs once when the
 * class is first used.
 */
package app.core;

public final class ThrowingHandler8 implements BiAction {
    public static final ThrowingHandler8 INSTANCE = new ThrowingHandler8();

    static {
        // Wraps ArgsProvider(1) in eight Config.class layers. The innermost map is wrapped at
        // level 2, its enclosing map at 3, and so on outward to 9, and the outermost singleton map
        // is frozen.
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(
                Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,

                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,

                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,

                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,

                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,

                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,

                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,

                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new ArgsProvider(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)));
    }

    @Override
    public void accept(Object value, Object context) { throw CommonHelpers.classCastOf(value); }
}
