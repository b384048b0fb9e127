/*
 * Singleton handler whose handle never returns normally: it throws what classCastOf builds from
 * its first argument. At class load it builds and freezes a Config map nested three levels deep.
 */
package app.core;

public final class NoOpSetterA implements ThrowingHandler {
    public static final NoOpSetterA INSTANCE = new NoOpSetterA();

    @Override
    public final void handle(Object obj, Object obj2) {
        throw CommonHelpers.classCastOf(obj);
    }
    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)), 3)));
    }
}
