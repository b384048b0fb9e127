/*
 * A Function over a Material DynamicScheme whose byte kind picks one of 29 numbered cases or the
 * default. Every branch, the default included, ends in lost. lost throws
 * UnsupportedOperationException with that case's name in the message, so apply never returns a
 * value.
 */
package app.core;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorFunction2 implements Function {
    /**
     * Set once at construction. Values 0 to 28 select a numbered case, and any other byte,
     * negative ones included, falls to the default.
     */
    public final byte kind;

    public DynamicColorFunction2(byte b) {
        this.kind = b;
    }

    @Override
    public final Object apply(Object input) {
        byte b = this.kind;
        // The cast runs before the switch, so input that is not a DynamicScheme fails with
        // ClassCastException rather than the unsupported error. A null input passes the cast and
        // reaches its case.
        DynamicScheme scheme = (DynamicScheme) input;
        switch (b) {
            case 0:
                return lost("K0");
            case 1:
                return lost("I");
            case 2:
                return lost("b");
            case 3:
                return lost("u0");
            case 4:
                return lost("u");
            case 5:
                return lost("Z");
            case 6:
                return lost("d1");
            case 7:
                return lost("S1");
            case 8:
                return lost("M0");
            case 9:
                return lost("Z0");
            case 10:
                return lost("w1");
            case 11:
                return lost("z0");
            case 12:
                return lost("D");
            case 13:
                return lost("Y");
            case 14:
                return lost("H1");
            case 15:
                return lost("T1");
            case 16:
                return lost("R0");
            case 17:
                return lost("M1");
            case 18:
                return lost("t");
            case 19:
                return lost("I0");
            case 20:
                return lost("U1");
            case 21:
                return lost("V1");
            case 22:
                return lost("T0");
            case 23:
                return lost("o0");
            case 24:
                return lost("M");
            case 25:
                return lost("a1");
            case 26:
                return lost("g1");
            case 27:
                return lost("F");
            case 28:
                return lost("v");
            // Reached for any kind outside 0 to 28, for example 29 or -1.
            default:
                return lost("f1");
        }
    }

    /**
     * The original build called lambda bodies of MaterialDynamicColors here under its shrinker's
     * names; the published library keeps no such methods and the bodies cannot be told apart, so
     * each case names the one it called and fails.
     */
    private static Object lost(String name) {
        // The name in the message is the only thing that tells the failing cases apart in a stack
        // trace.
        throw new UnsupportedOperationException("MaterialDynamicColors lambda " + name + " is not in the published library");
    }
}
