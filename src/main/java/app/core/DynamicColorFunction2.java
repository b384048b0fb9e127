package app.core;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

/**
 * Maps a DynamicScheme to one MaterialDynamicColors entry chosen by kind, which is fixed at
 * construction.
 */
public final class DynamicColorFunction2 implements Function {
    public final byte kind;

    /**
     * Callers depend on this numbering: renumbering the cases changes which color each existing
     * caller receives.
     */
    public DynamicColorFunction2(byte b) {
        this.kind = b;
    }

    @Override
    public final Object apply(Object input) {
        byte b = this.kind;
        DynamicScheme scheme = (DynamicScheme) input;
        // Kinds 0 to 28 each select one entry.
        switch (b) {
            case 0:
                return MaterialDynamicColors.K0(scheme);
            case 1:
                return MaterialDynamicColors.I(scheme);
            case 2:
                return MaterialDynamicColors.b(scheme);
            case 3:
                return MaterialDynamicColors.u0(scheme);
            case 4:
                return MaterialDynamicColors.u(scheme);
            case 5:
                return MaterialDynamicColors.Z(scheme);
            case 6:
                return MaterialDynamicColors.d1(scheme);
            case 7:
                return MaterialDynamicColors.S1(scheme);
            case 8:
                return MaterialDynamicColors.M0(scheme);
            case 9:
                return MaterialDynamicColors.Z0(scheme);
            case 10:
                return MaterialDynamicColors.w1(scheme);
            case 11:
                return MaterialDynamicColors.z0(scheme);
            case 12:
                return MaterialDynamicColors.D(scheme);
            case 13:
                return MaterialDynamicColors.Y(scheme);
            case 14:
                return MaterialDynamicColors.H1(scheme);
            case 15:
                return MaterialDynamicColors.T1(scheme);
            case 16:
                return MaterialDynamicColors.R0(scheme);
            case 17:
                return MaterialDynamicColors.M1(scheme);
            case 18:
                return MaterialDynamicColors.t(scheme);
            case 19:
                return MaterialDynamicColors.I0(scheme);
            case 20:
                return MaterialDynamicColors.U1(scheme);
            case 21:
                return MaterialDynamicColors.V1(scheme);
            case 22:
                return MaterialDynamicColors.T0(scheme);
            case 23:
                return MaterialDynamicColors.o0(scheme);
            case 24:
                return MaterialDynamicColors.M(scheme);
            case 25:
                return MaterialDynamicColors.a1(scheme);
            case 26:
                return MaterialDynamicColors.g1(scheme);
            case 27:
                return MaterialDynamicColors.F(scheme);
            case 28:
                return MaterialDynamicColors.v(scheme);
            // Any other kind, including negative values, falls through to f1.
            default:
                return MaterialDynamicColors.f1(scheme);
        }
    }
}
