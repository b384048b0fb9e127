/*
 * Fixed set of provider constants, each carrying a display label string.
 */
package app.core;

public enum RideProvider {
   UBER("Uber"),
   DIDI("Didi"),
   INDRIVE("InDrive"),
   UNKNOWN("Desconocida");

   public final String label;

   RideProvider(String label) {
      this.label = label;
   }
}
