package app.core;

public final class ThreeFieldHandler implements ThrowingHandler {
    public static final ThreeFieldHandler INSTANCE = new ThreeFieldHandler();

    // Builds the chained field tags 1..3 once on class load.
    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(FieldTag.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(FieldTag.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(FieldTag.class, new FieldTagValue(1)), 2)), 3)));
    }

    /**
     * Never returns normally; it always throws the result of CommonHelpers.classCastOf. The context
     * argument is unused.
     */
    @Override
    public final void accept(Object throwable, Object ignoredContext) {
        throw CommonHelpers.classCastOf(throwable);
    }
}
