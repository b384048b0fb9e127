/*
 * Singleton handler whose handle never returns normally: it throws what classCastOf builds from
 * its first argument. At class load it nests five singleton Config maps, wrapping levels 2 through
 * 5 around BindingSpec(1), and freezes them.
 */
package app.core;

public final class NoOpSetterB implements ThrowingHandler {

    public static final NoOpSetterB INSTANCE = new NoOpSetterB();

    @Override
    public final void handle(Object obj, Object obj2) {
        throw CommonHelpers.classCastOf(obj);
    }
    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)), 3)), 4)), 5)));
    }
}
