/*
 * Stateless BiAction singleton whose accept ignores the context and never returns normally: it
 * throws what CommonHelpers.classCastOf builds from the value.
 */
package app.core;

public final class ThrowingHandler22 implements BiAction {
    public static final ThrowingHandler22 INSTANCE = new ThrowingHandler22();

    static {
        // At class load, wraps ArgsProvider(1) in two Config.class maps, at levels 2 then 3, and
        // freezes the outer map.
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(
                Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,

                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new ArgsProvider(1)), 2)), 3)));
    }

    @Override
    public void accept(Object value, Object context) { throw CommonHelpers.classCastOf(value); }
}
