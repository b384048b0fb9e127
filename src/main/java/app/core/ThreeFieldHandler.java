package app.core;

public final class ThreeFieldHandler implements ThrowingHandler {
    public static final ThreeFieldHandler INSTANCE = new ThreeFieldHandler();

    // Builds the chained field tags 1..3 once on class load.
    static {
        Class<FieldTag> firstType = FieldTag.class;
        Class<FieldTag> secondType = FieldTag.class;
        Helpers.build(Helpers.annotate(FieldTag.class, Helpers.withTag(Helpers.annotate(secondType, Helpers.withTag(Helpers.annotate(firstType, new FieldTagValue(1)), 2)), 3)));
    }

    /**
     * Never returns normally; it always throws the result of Helpers.classCastOf. The context
     * argument is unused.
     */
    @Override
    public final void accept(Object throwable, Object ignoredContext) {
        throw Helpers.classCastOf(throwable);
    }
}
