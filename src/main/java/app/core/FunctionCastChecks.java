package app.core;

/** Failed casts to Kotlin collection and function types. */
public final class FunctionCastChecks {
    private FunctionCastChecks() {
    }

    public static void throwClassCast(Object value, String typeName) {
        // A null value is reported as null instead of failing on getClass.
        String name = value == null ? "null" : value.getClass().getName();
        throw new ClassCastException(name + " cannot be cast to " + typeName);
    }

    /** The block must be a two-argument function. */
    public static void checkFunction2(Object block) {
        // A null block also fails this check, since instanceof is false for null.
        if (!(block instanceof CoroutineBlock)) {
            throwClassCast(block, "kotlin.jvm.functions.Function2");
        }
    }
}
