package app.core;

public final class SevenFieldHandler implements ThrowingHandler {
    public static final SevenFieldHandler INSTANCE = new SevenFieldHandler();

    // Builds the chained field markers 1..7 once on class load.
    static {
        // Tags are applied innermost first, so marker 1 is attached before 2 through 7.
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(FieldMarker.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(FieldMarker.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(FieldMarker.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(FieldMarker.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(FieldMarker.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(FieldMarker.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(FieldMarker.class, new FieldMarkerValue(1)), 2)), 3)), 4)), 5)),
                6)), 7)));
    }

    /**
     * Always throws the result of CommonHelpers.classCastOf and never returns; the context argument is
     * unused.
     */
    @Override
    public final void accept(Object throwable, Object ignoredContext) {
        throw CommonHelpers.classCastOf(throwable);
    }
}
