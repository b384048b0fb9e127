/*
 * Adapts a DynamicScheme into a java.util.function.Function that maps each DynamicColor to its
 * tone under that scheme. kind picks a branch, but every branch calls getTone with the held
 * scheme, so the result is the same for any kind.
 */
package app.core;

import com.google.android.material.color.utilities.DynamicColor;
import com.google.android.material.color.utilities.DynamicScheme;

import java.util.function.Function;

public final class ColorSchemeMapper implements Function {
    public final byte kind;
    public final DynamicScheme scheme;

    public ColorSchemeMapper(DynamicScheme dynamicScheme, byte b) {
        this.kind = b;
        this.scheme = dynamicScheme;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((DynamicColor) obj).getTone(this.scheme);
            case 1:
                return ((DynamicColor) obj).getTone(this.scheme);
            default:
                return ((DynamicColor) obj).getTone(this.scheme);
        }
    }
}
