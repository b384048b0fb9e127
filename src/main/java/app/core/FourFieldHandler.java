package app.core;

public final class FourFieldHandler implements ThrowingHandler {
    /**
     * Single shared instance.
     */
    public static final FourFieldHandler INSTANCE = new FourFieldHandler();

    // Builds the chained field tags 1..4 once on class load.
    static {
        Class<FieldTag> firstType = FieldTag.class;
        Class<FieldTag> secondType = FieldTag.class;
        Class<FieldTag> thirdType = FieldTag.class;
        Helpers.build(Helpers.annotate(FieldTag.class, Helpers.withTag(Helpers.annotate(thirdType, Helpers.withTag(Helpers.annotate(secondType, Helpers.withTag(Helpers.annotate(firstType, new FieldTagValue(1)), 2)), 3)), 4)));
    }

    /**
     * Never returns normally: it always throws whatever Helpers.classCastOf builds from the
     * argument. The second argument is ignored.
     */
    @Override
    public final void accept(Object throwable, Object ignoredContext) {
        throw Helpers.classCastOf(throwable);
    }
}
