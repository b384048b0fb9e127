/*
 * Stateless handler, used through INSTANCE, whose set always throws the exception
 * CommonHelpers.unsupportedValue builds for the value, ignoring the context. Loading the class
 * freezes a map four levels deep, each keyed by Reserved.class. The innermost level holds
 * ArgInt(1), and the levels are wrapped with 2, 3 and 4 going outward.
 */
package app.core;

public final class ThrowingHxSetter implements ThrowingHandler {
    public static final ThrowingHxSetter INSTANCE = new ThrowingHxSetter();

    static {
        CommonHelpers.freezeMap(
                CommonHelpers.singletonMap(Reserved.class,
                        CommonHelpers.wrapWithLevel(
                                CommonHelpers.singletonMap(Reserved.class,
                                        CommonHelpers.wrapWithLevel(
                                                CommonHelpers.singletonMap(Reserved.class,
                                                        CommonHelpers.wrapWithLevel(
                                                                CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2)), 3)), 4)));
    }

    @Override
    public final void set(Object value, Object context) {
        throw CommonHelpers.unsupportedValue(value);
    }
}
