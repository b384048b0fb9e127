package app.core;

import java.util.Comparator;

/**
 * Comparator que ordena dobles ascendentemente con NaN al final.
 */
public final class DoubleComparator implements Comparator {
    /**
     * Both arguments must be non-null Doubles, or the call throws; -0.0 sorts before 0.0.
     */
    @Override
    public final int compare(Object o1, Object o2) {
        return ((Double) o1).compareTo((Double) o2);
    }
}
