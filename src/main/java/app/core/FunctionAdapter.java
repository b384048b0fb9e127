package app.core;

import com.google.android.material.color.utilities.DynamicColor;
import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.TonalPalette;

import java.util.function.Function;

/**
 * Wraps a scheme-to-value function. Kind 0 and every other kind route through different
 * DynamicColor helpers.
 */
public final class FunctionAdapter implements Function {
    public final byte kind;
    public final Function delegate;

    public FunctionAdapter(Function function, byte b) {
        this.kind = b;
        this.delegate = function;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        byte b = this.kind;
        Function function = this.delegate;
        // Any input that is not a DynamicScheme fails here with ClassCastException.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (b) {
            case 0:
                return ((TonalPalette) function.apply(dynamicScheme)).getHue();
            default:
                return ((TonalPalette) function.apply(dynamicScheme)).getChroma();
        }
    }
}
