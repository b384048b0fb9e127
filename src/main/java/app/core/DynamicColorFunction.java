package app.core;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

/**
 * Maps a DynamicScheme to one MaterialDynamicColors result, chosen by the index fixed at
 * construction.
 */
public final class DynamicColorFunction implements Function {
   public final byte colorIndex;

   public DynamicColorFunction(byte colorIndex) {
      this.colorIndex = colorIndex;
   }

   @Override
   public final Object apply(Object input) {
      byte index = this.colorIndex;
      // Any other input type throws ClassCastException.
      DynamicScheme scheme = (DynamicScheme) input;
      // Indices 0 to 28 each select their own method; every other value, negatives included, takes
      // the default. Instances keep their index, so renumbering cases changes what existing
      // instances return.
      switch (index) {
         case 0:
            return MaterialDynamicColors.l0(scheme);
         case 1:
            return MaterialDynamicColors.j1(scheme);
         case 2:
            return MaterialDynamicColors.x0(scheme);
         case 3:
            return MaterialDynamicColors.s1(scheme);
         case 4:
            return MaterialDynamicColors.c1(scheme);
         case 5:
            return MaterialDynamicColors.w(scheme);
         case 6:
            return MaterialDynamicColors.l(scheme);
         case 7:
            return MaterialDynamicColors.N(scheme);
         case 8:
            return MaterialDynamicColors.s0(scheme);
         case 9:
            return MaterialDynamicColors.Y0(scheme);
         case 10:
            return MaterialDynamicColors.p(scheme);
         case 11:
            return MaterialDynamicColors.V(scheme);
         case 12:
            return MaterialDynamicColors.d0(scheme);
         case 13:
            return MaterialDynamicColors.z(scheme);
         case 14:
            return MaterialDynamicColors.j0(scheme);
         case 15:
            return MaterialDynamicColors.a(scheme);
         case 16:
            return MaterialDynamicColors.k1(scheme);
         case 17:
            return MaterialDynamicColors.B0(scheme);
         case 18:
            return MaterialDynamicColors.l1(scheme);
         case 19:
            return MaterialDynamicColors.q1(scheme);
         case 20:
            return MaterialDynamicColors.e(scheme);
         case 21:
            return MaterialDynamicColors.r0(scheme);
         case 22:
            return MaterialDynamicColors.v0(scheme);
         case 23:
            return MaterialDynamicColors.G(scheme);
         case 24:
            return MaterialDynamicColors.H(scheme);
         case 25:
            return MaterialDynamicColors.r1(scheme);
         case 26:
            return MaterialDynamicColors.L0(scheme);
         case 27:
            return MaterialDynamicColors.E0(scheme);
         case 28:
            return MaterialDynamicColors.A(scheme);
         default:
            return MaterialDynamicColors.J(scheme);
      }
   }
}
