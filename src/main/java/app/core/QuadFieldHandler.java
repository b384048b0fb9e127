package app.core;

public final class QuadFieldHandler implements ThrowingHandler {
    public static final QuadFieldHandler INSTANCE = new QuadFieldHandler();

    // Builds the chained field tags 1..4 once on class load.
    static {
        Class<FieldTag> firstType = FieldTag.class;
        Class<FieldTag> secondType = FieldTag.class;
        Class<FieldTag> thirdType = FieldTag.class;
        Helpers.build(Helpers.annotate(FieldTag.class, Helpers.withTag(Helpers.annotate(thirdType, Helpers.withTag(Helpers.annotate(secondType, Helpers.withTag(Helpers.annotate(firstType, new FieldTagValue(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object throwable, Object ignoredContext) {
        throw Helpers.classCastOf(throwable);
    }
}
