/*
 * Immutable Parcelable carrying an account accessor binder, an extras event and three scalar
 * settings. writeToParcel lays the fields out as numbered entries inside one outer header, and
 * CREATOR is built by CreatorFactory with code 11. equals compares only the extras and the
 * accessor. The accessor is compared after each raw binder is turned into a ConnectionOptions, so
 * a local implementation and a remote proxy for the same descriptor both go through
 * Equality.equal.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class AccountRequest extends ParcelableBase {
   public static final Parcelable.Creator<AccountRequest> CREATOR = new CreatorFactory((byte) 11);
   public final int version;
   public final IBinder accountAccessorBinder;
   public final DataEvent extras;
   public final boolean useDefaultAccount;
   public final boolean isFromDelegate;

   public AccountRequest(int version, IBinder accountAccessorBinder, DataEvent extras, boolean useDefaultAccount, boolean isFromDelegate) {
      this.version = version;
      this.accountAccessorBinder = accountAccessorBinder;
      this.extras = extras;
      this.useDefaultAccount = useDefaultAccount;
      this.isFromDelegate = isFromDelegate;
   }

   /**
    * A null argument is unequal and the same instance is equal before any field is read. version,
    * useDefaultAccount and isFromDelegate are never compared. extras must be non-null here because
    * its equals is called directly.
    */
   @Override
   public final boolean equals(Object other) {
      if (other != null) {
         if (this != other) {
            if (!(other instanceof AccountRequest)) {
               return false;
            }
            AccountRequest request = (AccountRequest) other;
            if (!this.extras.equals(request.extras)) {
               return false;
            }
            ConnectionOptions otherAccessor = null;
            IBinder binder = this.accountAccessorBinder;
            ConnectionOptions accessor;
            // A missing binder maps to a null accessor, so two requests that both lack a binder
            // match on this part.
            if (binder == null) {
               accessor = null;
            } else {
               int stubCode = AccountAccessorStub.STUB_ID;
               // queryLocalInterface returns the in-process implementation when the binder lives
               // in this process; otherwise the binder is wrapped in a proxy for the same
               // descriptor.
               IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
               accessor = local instanceof ConnectionOptions ? (ConnectionOptions) local
                     : new AccountAccessorProxy(binder, "com.google.android.gms.common.internal.IAccountAccessor", (byte) 1);
            }
            IBinder otherBinder = request.accountAccessorBinder;
            if (otherBinder != null) {
               int stubCode = AccountAccessorStub.STUB_ID;
               IInterface local = otherBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
               otherAccessor = local instanceof ConnectionOptions ? (ConnectionOptions) local
                     : new AccountAccessorProxy(otherBinder, "com.google.android.gms.common.internal.IAccountAccessor", (byte) 1);
            }
            if (!Equality.equal(accessor, otherAccessor)) {
               return false;
            }
         }
         return true;
      }
      return false;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // Entries are written in ascending id order 1 to 5 inside the outer header, which
      // finishHeader closes last.
      int header = ParcelWriter.beginHeader(parcel, 20293);
      // Each fixed-size entry gets a header declaring 4 bytes, followed by the raw int; the two
      // booleans below are stored as 1 or 0.
      ParcelWriter.writeSizeHeader(parcel, 1, 4);
      parcel.writeInt(this.version);
      IBinder binder = this.accountAccessorBinder;
      // Entry id 2 is written only when a binder is present, so the parcel has no id 2 entry
      // otherwise.
      if (binder != null) {
         int binderHeader = ParcelWriter.beginHeader(parcel, 2);
         parcel.writeStrongBinder(binder);
         ParcelWriter.finishHeader(parcel, binderHeader);
      }
      ParcelWriter.writeParcelable(parcel, 3, this.extras, flags);
      ParcelWriter.writeSizeHeader(parcel, 4, 4);
      parcel.writeInt(this.useDefaultAccount ? 1 : 0);
      ParcelWriter.writeSizeHeader(parcel, 5, 4);
      parcel.writeInt(this.isFromDelegate ? 1 : 0);
      ParcelWriter.finishHeader(parcel, header);
   }
}
