package app.core;

public final class SevenFieldHandler implements ThrowingHandler {
    public static final SevenFieldHandler INSTANCE = new SevenFieldHandler();

    // Builds the chained field markers 1..7 once on class load.
    static {
        Class<FieldMarker> firstType = FieldMarker.class;
        Class<FieldMarker> secondType = FieldMarker.class;
        Class<FieldMarker> thirdType = FieldMarker.class;
        Class<FieldMarker> fourthType = FieldMarker.class;
        Class<FieldMarker> fifthType = FieldMarker.class;
        Class<FieldMarker> sixthType = FieldMarker.class;
        // Tags are applied innermost first, so marker 1 is attached before 2 through 7.
        Helpers.build(Helpers.annotateMarker(FieldMarker.class,
                MarkerTags.withTag(Helpers.annotateMarker(sixthType,
                MarkerTags.withTag(Helpers.annotateMarker(fifthType, MarkerTags.withTag(Helpers.annotateMarker(fourthType, MarkerTags.withTag(Helpers.annotateMarker(thirdType, MarkerTags.withTag(Helpers.annotateMarker(secondType, MarkerTags.withTag(Helpers.annotateMarker(firstType, new FieldMarkerValue(1)), 2)), 3)), 4)), 5)),
                6)), 7)));
    }

    /**
     * Always throws the result of Helpers.classCastOf and never returns; the context argument is
     * unused.
     */
    @Override
    public final void accept(Object throwable, Object ignoredContext) {
        throw Helpers.classCastOf(throwable);
    }
}
