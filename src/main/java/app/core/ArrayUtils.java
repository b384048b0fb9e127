package app.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Abstract holder of static helpers only; it is never meant to be instantiated.
 */
public abstract class ArrayUtils {
    public static java.util.List singletonListOf(Object obj) {
        java.util.List t = Collections.singletonList(obj);
        return t;
    }

    /**
     * Wraps a non-empty array as a fixed-size view; an empty call returns the shared EmptyListImpl
     * instance.
     */
    public static java.util.List listOf(Object... objArr) {
        java.util.List list;
        if (objArr.length > 0) {
            list = Arrays.asList(objArr);
        } else {
            list = EmptyListImpl.INSTANCE;
        }
        return list;
    }

    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
