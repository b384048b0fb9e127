package app.core;

/** Checks of parallelism limits. */
public final class ParallelismChecks {
    private ParallelismChecks() {
    }

    public static void requirePositive(int parallelism) {
        // Zero and negatives are rejected; 1 is the smallest level accepted.
        if (parallelism < 1) {
            throw new IllegalArgumentException("Expected positive parallelism level, but got " + parallelism);
        }
    }
}
