/*
 * Function from a DynamicScheme to a color entry, chosen by colorIndex: cases 0 to 28 each name
 * one entry, and every other index takes the default branch. Every branch ends in lost, which
 * throws UnsupportedOperationException, so apply never returns normally.
 */
package app.core;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorFunction implements Function {
   public final byte colorIndex;

   public DynamicColorFunction(byte colorIndex) {
      this.colorIndex = colorIndex;
   }

   @Override
   public final Object apply(Object input) {
      byte index = this.colorIndex;
      // The cast runs before the switch, so an input of another type fails with ClassCastException
      // whatever the index, while a null input passes the cast.
      DynamicScheme scheme = (DynamicScheme) input;
      // colorIndex is a signed byte, so every value above 28 and every negative value reaches the
      // default case.
      switch (index) {
         case 0:
            return lost("l0");
         case 1:
            return lost("j1");
         case 2:
            return lost("x0");
         case 3:
            return lost("s1");
         case 4:
            return lost("c1");
         case 5:
            return lost("w");
         case 6:
            return lost("l");
         case 7:
            return lost("N");
         case 8:
            return lost("s0");
         case 9:
            return lost("Y0");
         case 10:
            return lost("p");
         case 11:
            return lost("V");
         case 12:
            return lost("d0");
         case 13:
            return lost("z");
         case 14:
            return lost("j0");
         case 15:
            return lost("a");
         case 16:
            return lost("k1");
         case 17:
            return lost("B0");
         case 18:
            return lost("l1");
         case 19:
            return lost("q1");
         case 20:
            return lost("e");
         case 21:
            return lost("r0");
         case 22:
            return lost("v0");
         case 23:
            return lost("G");
         case 24:
            return lost("H");
         case 25:
            return lost("r1");
         case 26:
            return lost("L0");
         case 27:
            return lost("E0");
         case 28:
            return lost("A");
         default:
            return lost("J");
      }
   }

    /**
     * The original build called lambda bodies of MaterialDynamicColors here under its shrinker's
     * names; the published library keeps no such methods and the bodies cannot be told apart, so
     * each case names the one it called and fails.
     */
    private static Object lost(String name) {
        // The message carries the branch's name, which is the only thing that tells the branches
        // apart at run time.
        throw new UnsupportedOperationException("MaterialDynamicColors lambda " + name + " is not in the published library");
    }
}
