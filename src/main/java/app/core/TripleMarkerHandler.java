package app.core;

public final class TripleMarkerHandler implements ThrowingHandler {
    public static final TripleMarkerHandler INSTANCE = new TripleMarkerHandler();

    // Builds the chained field markers 1..3 once on class load.
    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(FieldMarker.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(FieldMarker.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(FieldMarker.class, new FieldMarkerValue(1)), 2)), 3)));
    }

    /**
     * Always throws the result of CommonHelpers.classCastOf and never returns; the context argument is
     * ignored.
     */
    @Override
    public final void accept(Object throwable, Object ignoredContext) {
        throw CommonHelpers.classCastOf(throwable);
    }
}
