package app.core;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;

/**
 * Field-offset atomics of the JVM's Unsafe (read once from its theUnsafe field), reached through
 * method handles so the build names no internal API. Both names hold the same object.
 */
public final class UnsafeAccess {
    /**
     * UNSAFE and unsafe are aliases for the one instance built in the static block.
     */
    public static final UnsafeAccess UNSAFE;
    public static final UnsafeAccess unsafe;

    private final MethodHandle objectFieldOffset;
    private final MethodHandle compareAndSwapInt;
    private final MethodHandle compareAndSwapLong;
    private final MethodHandle compareAndSwapObject;
    private final MethodHandle getObjectVolatile;
    private final MethodHandle getAndSetObject;

    static {
        try {
            UNSAFE = new UnsafeAccess();
        } catch (ReflectiveOperationException e) {
            // If Unsafe cannot be reached the class fails to initialise, and every later use
            // throws NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
        unsafe = UNSAFE;
    }

    private UnsafeAccess() throws ReflectiveOperationException {
        Class<?> type = Class.forName("sun.misc.Unsafe");
        Field field = type.getDeclaredField("theUnsafe");
        // theUnsafe is a private static field, so it must be made accessible before
        // field.get(null) can read it.
        field.setAccessible(true);
        Object instance = field.get(null);
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        // Each handle is bound to the Unsafe instance, so callers pass only the method's own
        // arguments.
        objectFieldOffset = lookup.findVirtual(type, "objectFieldOffset",
                MethodType.methodType(long.class, Field.class)).bindTo(instance);
        compareAndSwapInt = lookup.findVirtual(type, "compareAndSwapInt",
                MethodType.methodType(boolean.class, Object.class, long.class, int.class, int.class)).bindTo(instance);
        compareAndSwapLong = lookup.findVirtual(type, "compareAndSwapLong",
                MethodType.methodType(boolean.class, Object.class, long.class, long.class, long.class)).bindTo(instance);
        compareAndSwapObject = lookup.findVirtual(type, "compareAndSwapObject",
                MethodType.methodType(boolean.class, Object.class, long.class, Object.class, Object.class)).bindTo(instance);
        getObjectVolatile = lookup.findVirtual(type, "getObjectVolatile",
                MethodType.methodType(Object.class, Object.class, long.class)).bindTo(instance);
        getAndSetObject = lookup.findVirtual(type, "getAndSetObject",
                MethodType.methodType(Object.class, Object.class, long.class, Object.class)).bindTo(instance);
    }

    /**
     * Returns an unchecked exception for the caller to throw; Errors are thrown right here;
     * checked exceptions are wrapped in IllegalStateException.
     */
    private static RuntimeException rethrow(Throwable thrown) {
        if (thrown instanceof RuntimeException) {
            return (RuntimeException) thrown;
        }
        if (thrown instanceof Error) {
            throw (Error) thrown;
        }
        return new IllegalStateException(thrown);
    }

    public long objectFieldOffset(Field field) {
        try {
            // invokeExact needs the exact type: the cast result and argument types must match the
            // handle, or WrongMethodTypeException is thrown.
            return (long) objectFieldOffset.invokeExact(field);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * offset must come from objectFieldOffset for a field of target's class.
     */
    public boolean compareAndSwapInt(Object target, long offset, int expected, int value) {
        try {
            return (boolean) compareAndSwapInt.invokeExact(target, offset, expected, value);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public boolean compareAndSwapLong(Object target, long offset, long expected, long value) {
        try {
            return (boolean) compareAndSwapLong.invokeExact(target, offset, expected, value);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public boolean compareAndSwapObject(Object target, long offset, Object expected, Object value) {
        try {
            return (boolean) compareAndSwapObject.invokeExact(target, offset, expected, value);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public Object getObjectVolatile(Object target, long offset) {
        try {
            return (Object) getObjectVolatile.invokeExact(target, offset);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public Object getAndSetObject(Object target, long offset, Object value) {
        try {
            return (Object) getAndSetObject.invokeExact(target, offset, value);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
