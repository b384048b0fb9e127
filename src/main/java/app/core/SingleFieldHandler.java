package app.core;

public final class SingleFieldHandler implements ThrowingHandler {
    public static final SingleFieldHandler INSTANCE = new SingleFieldHandler();

    // Builds the single field tag once on class load.
    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(FieldTag.class, new FieldTagValue(1)));
    }

    /**
     * Always throws the result of CommonHelpers.classCastOf and never returns.
     */
    @Override
    public final void accept(Object throwable, Object ignoredContext) {
        throw CommonHelpers.classCastOf(throwable);
    }
}
