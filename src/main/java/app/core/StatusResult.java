package app.core;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

/**
 * A failed API status carried as an exception.
 */
public final class StatusResult extends ApiException {
    public StatusResult(Status status) {
        // The status is kept by ApiException, so its code can be read back from the exception.
        super(status);
    }
}
