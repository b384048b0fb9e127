/*
 * Stateless BiAction singleton whose accept ignores the context and never returns normally: it
 * throws what CommonHelpers.classCastOf builds from the value.
 */
package app.core;

public final class ThrowingHandler12 implements BiAction {
    public static final ThrowingHandler12 INSTANCE = new ThrowingHandler12();

    static {
        // At class load, freezes a Config.class map around ArgsProvider(1) wrapped at level 2.
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(
                Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new ArgsProvider(1)), 2)));
    }

    @Override
    public void accept(Object value, Object context) { throw CommonHelpers.classCastOf(value); }
}
