package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer to a sign-in: its status and, on success, the resolved account.
 */
public final class SignInResponse extends ParcelableBase {
    public static final Parcelable.Creator<SignInResponse> CREATOR = new CreatorFactory((byte) 31);
    public final DataEvent status;
    public final ResolveAccountResponse account;

    public SignInResponse(DataEvent status, ResolveAccountResponse account) {
        this.status = status;
        this.account = account;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel, 20293);
        // Field 1 is a 4-byte int, always written as 1.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(1);
        // Fields 2 and 3 follow by id, and finishHeader closes the block begun at start.
        ParcelWriter.writeParcelable(parcel, 2, this.status, flags);
        ParcelWriter.writeParcelable(parcel, 3, this.account, flags);
        ParcelWriter.finishHeader(parcel, start);
    }
}
