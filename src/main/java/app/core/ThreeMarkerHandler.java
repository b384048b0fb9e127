package app.core;

public final class ThreeMarkerHandler implements ThrowingHandler {
    public static final ThreeMarkerHandler INSTANCE = new ThreeMarkerHandler();

    // Builds the chained field markers 1..3 once on class load.
    static {
        Class<FieldMarker> firstType = FieldMarker.class;
        Class<FieldMarker> secondType = FieldMarker.class;
        Helpers.build(Helpers.annotateMarker(FieldMarker.class, MarkerTags.withTag(Helpers.annotateMarker(secondType, MarkerTags.withTag(Helpers.annotateMarker(firstType, new FieldMarkerValue(1)), 2)), 3)));
    }

    /**
     * Always throws the result of Helpers.classCastOf and never returns; the context argument is
     * ignored.
     */
    @Override
    public final void accept(Object throwable, Object ignoredContext) {
        throw Helpers.classCastOf(throwable);
    }
}
