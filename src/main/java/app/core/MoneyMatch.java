/*
 * Value object pairing a nullable amount with a currency string, with equality, hashing and text
 * built from both fields.
 */
package app.core;

public final class MoneyMatch {
   public final Double amount;
   public final String currency;

   public MoneyMatch(Double amount, String currency) {
      this.amount = amount;
      this.currency = currency;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof MoneyMatch)) {
         return false;
      }
      MoneyMatch match = (MoneyMatch) other;
      if (!CoroutineUtilsKt.areEqual(this.amount, match.amount)) {
         return false;
      }
      if (!CoroutineUtilsKt.areEqual(this.currency, match.currency)) {
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      Double amount = this.amount;
      // A null field hashes as 0, and the result is 31 times the amount's hash plus the currency's
      // hash, so two null fields give 0.
      int hash = (amount == null ? 0 : amount.hashCode()) * 31;
      String currency = this.currency;
      return hash + (currency != null ? currency.hashCode() : 0);
   }

   @Override
   public final String toString() {
      // Renders as MoneyMatch(amount=12.5, currency=EUR); a null field prints as null.
      return "MoneyMatch(amount=" + amount + ", currency=" + currency + ")";
   }
}
