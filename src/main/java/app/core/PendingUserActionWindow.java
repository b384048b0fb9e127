/*
 * Value describing a time window in milliseconds, opened for an app id, with a mutable resolved
 * flag; equality and hashing cover all four fields.
 */
package app.core;

public final class PendingUserActionWindow {
   public final String appId;
   public final long startedAtMs;
   public final long endsAtMs;
   public boolean resolved;

   /**
    * A new window always starts unresolved.
    */
   public PendingUserActionWindow(String appId, long startedAtMs, long endsAtMs) {
      this.appId = appId;
      this.startedAtMs = startedAtMs;
      this.endsAtMs = endsAtMs;
      this.resolved = false;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof PendingUserActionWindow) {
            PendingUserActionWindow window = (PendingUserActionWindow) other;
            // appId is dereferenced directly here and in hashCode, so it must be non-null.
            if (this.appId.equals(window.appId) && this.startedAtMs == window.startedAtMs && this.endsAtMs == window.endsAtMs && this.resolved == window.resolved) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public final int hashCode() {
      // Computes ((appId*31 + start)*31 + end)*31 + resolved, using Long.hashCode and
      // Boolean.hashCode; because resolved is included, setting it changes the hash of an instance
      // already placed in a hash-based collection.
      int hash = (this.appId.hashCode() * 31 + Long.hashCode(this.startedAtMs)) * 31;
      hash = (hash + Long.hashCode(this.endsAtMs)) * 31;
      return hash + Boolean.hashCode(this.resolved);
   }

   @Override
   public final String toString() {
      boolean resolved = this.resolved;
      return "PendingUserActionWindow(appId=" + appId + ", startedAtMs=" + startedAtMs + ", endsAtMs=" + endsAtMs + ", resolved=" + resolved + ")";
   }
}
