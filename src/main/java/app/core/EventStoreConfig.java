/*
 * Immutable settings for an event store: a storage cap, rows per load batch, a wait limit for
 * entering a critical section, an event cleanup age and a per-row blob cap. It has a DEFAULT
 * preset, and equals, hashCode and toString all use the five fields.
 */
package app.core;

public final class EventStoreConfig {

    /**
     * DEFAULT works out to 10485760 bytes, batches of 200, 10000 ms, and a cleanup age of
     * 604800000 ms, computed in int and below Integer.MAX_VALUE. The per-row blob cap is 81920
     * bytes.
     */
    public static final EventStoreConfig DEFAULT = new EventStoreConfig(
            10 * 1024 * 1024,   /* maxStorageSizeInBytes  */
            200,                /* loadBatchSize  */
            10000,              /* criticalSectionEnterTimeoutMs  */
            7 * 24 * 3600 *1000,         /* 7 days  */
            80 * 1024           /* maxBlobByteSizePerRow  */
    );

    public final int loadBatchSize;

    public final int criticalSectionEnterTimeoutMs;

    public final long eventCleanUpAge;

    public final long maxStorageSizeInBytes;

    public final int maxBlobByteSizePerRow;

    /**
     * Parameters come in a different order from the field declarations; values are stored as
     * given, with no range checks.
     */
    public EventStoreConfig(long maxStorageSizeInBytes, int loadBatchSize, int criticalSectionEnterTimeoutMs, long eventCleanUpAge, int maxBlobByteSizePerRow) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean _equals = obj == this;
        if (!_equals) {
            if (obj instanceof EventStoreConfig) {
                EventStoreConfig another = (EventStoreConfig) obj;
                _equals = (this.maxStorageSizeInBytes == another.maxStorageSizeInBytes) && (this.loadBatchSize == another.loadBatchSize) && (this.criticalSectionEnterTimeoutMs == another.criticalSectionEnterTimeoutMs) && (this.eventCleanUpAge == another.eventCleanUpAge) && (this.maxBlobByteSizePerRow == another.maxBlobByteSizePerRow);
            }
        }
        return _equals;
    }

    @Override
    public final int hashCode() {
        long value = this.maxStorageSizeInBytes;
        // Each long is folded to an int by XOR of its high and low 32 bits. The fields are then
        // mixed in a fixed order by multiplying by 1000003 and XORing, so configs that are equal
        // under equals hash alike.
        int hash = 1000003 ^ (int) (value ^ (value >>> 32));
        hash = hash * 1000003 ^ this.loadBatchSize;
        hash = hash * 1000003 ^ this.criticalSectionEnterTimeoutMs;
        value = this.eventCleanUpAge;
        int result = hash * 1000003 ^ ((int) (value >>> 32 ^ value));
        return result * 1000003 ^ this.maxBlobByteSizePerRow;
    }

    @Override
    public final String toString() {
        return "EventStoreConfig{maxStorageSizeInBytes=" + this.maxStorageSizeInBytes + ", loadBatchSize=" + this.loadBatchSize + ", criticalSectionEnterTimeoutMs=" + this.criticalSectionEnterTimeoutMs + ", eventCleanUpAge=" + this.eventCleanUpAge + ", maxBlobByteSizePerRow=" + this.maxBlobByteSizePerRow + "}";
    }
}
