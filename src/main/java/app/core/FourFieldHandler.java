package app.core;

public final class FourFieldHandler implements ThrowingHandler {
    /**
     * Single shared instance.
     */
    public static final FourFieldHandler INSTANCE = new FourFieldHandler();

    // Builds the chained field tags 1..4 once on class load.
    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(FieldTag.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(FieldTag.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(FieldTag.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(FieldTag.class, new FieldTagValue(1)), 2)), 3)), 4)));
    }

    /**
     * Never returns normally: it always throws whatever CommonHelpers.classCastOf builds from the
     * argument. The second argument is ignored.
     */
    @Override
    public final void accept(Object throwable, Object ignoredContext) {
        throw CommonHelpers.classCastOf(throwable);
    }
}
