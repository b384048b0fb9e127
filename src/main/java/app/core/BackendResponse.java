/*
 * Immutable value pairing a status code with a wait time in milliseconds. Status 0 is rejected on
 * construction. toString prints 1, 2 and 3 as OK, TRANSIENT_ERROR and FATAL_ERROR. equals and
 * hashCode both use the status and the wait together.
 */
package app.core;

public final class BackendResponse {
    public final int status;
    public final long nextRequestWaitMillis;

    public BackendResponse(int i, long j) {
        // A status of 0 stands for a missing status: it is logged, then `throw null` raises a
        // NullPointerException, so no instance ever holds 0.
        if (i == 0) {
            EventLogger.log("Null status");
            throw null;
        }
        this.status = i;
        this.nextRequestWaitMillis = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            if (!(obj instanceof BackendResponse)) {
                return false;
            }
            BackendResponse backendResponse = (BackendResponse) obj;
            int i = backendResponse.status;
            int i2 = this.status;
            // The constructor already rules out 0, so this guard never fires for an object built
            // through it.
            if (i2 == 0) {
                throw null;
            }
            if (!((i2 == i) && this.nextRequestWaitMillis == backendResponse.nextRequestWaitMillis)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the multiply-by-1000003 and XOR hash pattern: the status term is mixed first, then
        // XOR-ed with the folded wait value.
        int d2 = (CommonHelpers.decrementNonZero(this.status) ^ 1000003) * 1000003;
        long j = this.nextRequestWaitMillis;
        // Folds the 64-bit wait into 32 bits by XOR-ing its high half onto its low half before the
        // int cast.
        return (int) (j >>> 32 ^ j) ^ d2;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("BackendResponse{status=");
        int i = this.status;
        // Any status other than 1, 2 or 3 prints as the word null.
        sb.append(i != 1 ? i != 2 ? i != 3 ? "null" : "FATAL_ERROR" : "TRANSIENT_ERROR" : "OK");
        sb.append(", nextRequestWaitMillis=");
        sb.append(this.nextRequestWaitMillis);
        sb.append("}");
        return sb.toString();
    }
}
