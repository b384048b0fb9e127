/*
 * Immutable tally of updated, cancelled and unchanged counts, with value equality over all three.
 */
package app.core;

public final class MatchingResult {
    public final int updatedCount;
    public final int cancelledCount;
    public final int noChangeCount;

    public MatchingResult(int updatedCount, int cancelledCount, int noChangeCount) {
        this.updatedCount = updatedCount;
        this.cancelledCount = cancelledCount;
        this.noChangeCount = noChangeCount;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MatchingResult)) return false;
        MatchingResult that = (MatchingResult) other;
        if (this.updatedCount != that.updatedCount) return false;
        if (this.cancelledCount != that.cancelledCount) return false;
        return this.noChangeCount == that.noChangeCount;
    }

    @Override
    public final int hashCode() {
        // Each step reads only the three int fields, so equal tallies give equal hashes.
        int result = Integer.hashCode(this.updatedCount) * 31;
        int combined = Helpers.hashCombine(this.cancelledCount, result, 31);
        return Integer.hashCode(this.noChangeCount) + combined;
    }

    @Override
    public final String toString() {
        // For counts 2, 0 and 5 this prints MatchingResult(updatedCount=2, cancelledCount=0,
        // noChangeCount=5).
        return "MatchingResult(updatedCount=" + this.updatedCount + ", cancelledCount=" + this.cancelledCount + ", noChangeCount=" + this.noChangeCount + ")";
    }
}
