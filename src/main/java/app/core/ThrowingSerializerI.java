/*
 * Singleton ThrowingHandler whose static block gives freezeMap one Reserved.class map to
 * ArgInt(1), with no wrapWithLevel nesting; fail ignores context.
 */
package app.core;

public final class ThrowingSerializerI implements ThrowingHandler {
    public static final ThrowingSerializerI INSTANCE = new ThrowingSerializerI();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)));
    }

    /**
     * Always throws the exception built from value.
     */
    @Override
    public final void fail(Object value, Object context) {
        throw CommonHelpers.unexpected(value);
    }
}
