/*
 * Base for a remote API task tagged with a byte code. execute runs the task against an ApiRequest,
 * onStatus and onError report outcomes, and toStatus converts a RemoteException into a Status.
 */
package app.core;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;

public abstract class ApiTask {
   public final byte code;

   /**
    * The code is narrowed to a byte, so values outside -128..127 wrap; for example, 300 is stored
    * as 44.
    */
   public ApiTask(int code) {
      this.code = (byte) code;
   }

   /**
    * Builds a Status with code 19 and the message "SimpleName: localized message"; a
    * DeadObjectException without a message gives "DeadObjectException: null".
    */
   public static Status toStatus(RemoteException exception) {
      String message = new StringBuilder(exception.getClass().getSimpleName()).append(": ").append(exception.getLocalizedMessage()).toString();
      return new Status(19, message);
   }

   /**
    * Defaults to false, and getAvailableFeatures defaults to null; subclasses may override both.
    */
   public boolean isAvailable(ApiRequest request) {
      ReservedBaseEight registration = (ReservedBaseEight) request.clients.get(null);
      return false;
   }

   public Feature[] getAvailableFeatures(ApiRequest request) {
      ReservedBaseEight registration = (ReservedBaseEight) request.clients.get(null);
      return null;
   }

   public abstract void onStatus(Status status);

   public abstract void onError(Exception error);

   /**
    * May throw DeadObjectException when the remote process has died.
    */
   public abstract void execute(ApiRequest request) throws DeadObjectException;

   public void onChanged(Holder holder, boolean flag) {
   }
}
