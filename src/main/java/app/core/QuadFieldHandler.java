/*
 * Singleton handler that builds a nested four-level FieldTag map when its class loads. When
 * called, it always throws what CommonHelpers.classCastOf returns for its first argument.
 */
package app.core;

public final class QuadFieldHandler implements ThrowingHandler {
    public static final QuadFieldHandler INSTANCE = new QuadFieldHandler();

    // Builds the chained field tags 1..4 once on class load.
    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(FieldTag.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(FieldTag.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(FieldTag.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(FieldTag.class, new FieldTagValue(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object throwable, Object ignoredContext) {
        // The context argument is never read.
        throw CommonHelpers.classCastOf(throwable);
    }
}
