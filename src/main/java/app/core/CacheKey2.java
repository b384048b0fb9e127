package app.core;

import java.util.Arrays;

public final class CacheKey2 implements DefaultsHolder {
    public static final CacheKey2 EMPTY = new CacheKey2(null);
    public final String value;

    /**
     * A null value is allowed; EMPTY is built that way.
     */
    public CacheKey2(String str) {
        this.value = str;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality depends only on value, so two keys with null values are equal.
        if (obj == this) {
            return true;
        }
        if (obj instanceof CacheKey2) {
            return Equality.equal(this.value, ((CacheKey2) obj).value);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Matches equals; for a null value Arrays.hashCode gives 31 * 1 + 0 = 31.
        String str = this.value;
        return Arrays.hashCode(new Object[]{str});
    }
}
