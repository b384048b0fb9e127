/*
 * A singleton handler whose accept always throws what CommonHelpers.classCastOf builds from the
 * first argument, and ignores the second. Its static initializer builds and freezes a nested
 * Config binding map when the class loads.
 */
package app.core;

public final class ThrowOnAccept implements ThrowingHandler {

    public static final ThrowOnAccept INSTANCE = new ThrowOnAccept();

    @Override
    public final void accept(Object p1, Object p2) {
        throw CommonHelpers.classCastOf(p1);
    }

    static {
        CommonHelpers.freezeMap(
                CommonHelpers.singletonMap(
                        Config.class,
                        CommonHelpers.wrapWithLevel(
                                CommonHelpers.singletonMap(
                                        Config.class,
                                        new BindingSpec(1)),
                                2)));
    }

}
