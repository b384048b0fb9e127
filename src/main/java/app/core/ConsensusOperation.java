/*
 * Lets concurrent callers agree on one computed result. Each caller may compute a candidate, but
 * only the first swap into _consensus is kept, and every caller then runs onResolved with the kept
 * value. The field offset for the swap is looked up once at class load.
 */
package app.core;

/**
 * Operation decided once: the first value stored into _consensus by compare-and-swap wins.
 */
public abstract class ConsensusOperation {

    /**
     * NO_DECISION means nothing is published yet; the swap below only replaces it and never writes
     * it back.
     */
    private volatile Object _consensus = AtomicSymbols.NO_DECISION;

    public static final long valueOffset;

    static {
        try {
            valueOffset = UnsafeAccess.UNSAFE.objectFieldOffset(ConsensusOperation.class.getDeclaredField("_consensus"));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public abstract void onResolved(Object target, Object registry);

    public abstract Sentinel compute(Object target);

    public final Object getOrCompute(Object target) {
        ConsensusOperation self = this;
        Object valOrSentinel = self._consensus;
        Sentinel none = AtomicSymbols.NO_DECISION;
        if (valOrSentinel == none) {
            // compute runs before the swap, so several threads may compute, and the results of
            // those that lose are thrown away.
            Sentinel newValue = self.compute(target);
            valOrSentinel = self._consensus;
            if (valOrSentinel == none) {
                UnsafeAccess unsafe;
                long offset;
                do {
                    unsafe = UnsafeAccess.UNSAFE;
                    offset = valueOffset;
                    if (unsafe.compareAndSwapObject(self, offset, none, newValue)) {
                        valOrSentinel = newValue;
                        self.onResolved(target, valOrSentinel);
                        return valOrSentinel;
                    }
                } while (unsafe.getObjectVolatile(self, offset) == none);
                valOrSentinel = self._consensus;
            }
        }

        self.onResolved(target, valOrSentinel);
        return valOrSentinel;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + '@' + ReflectionHelper.identityHash(this);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
