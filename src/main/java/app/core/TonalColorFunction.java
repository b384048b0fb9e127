/*
 * Function whose stored id picks what apply returns. Ids 0 and 2 return the stored input as a
 * TonalPalette or DynamicColor, and id 1 returns the stored Hct's tone. Any other id returns the
 * stored TemperatureCache's relative temperature for the argument.
 */
package app.core;

import com.google.android.material.color.utilities.DynamicColor;
import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.Hct;
import com.google.android.material.color.utilities.TemperatureCache;
import com.google.android.material.color.utilities.TonalPalette;

import java.util.function.Function;

public final class TonalColorFunction implements Function {

    public final byte id;
    public final Object input;

    @Override
    public final Object apply( Object obj) {
        if(id==0) {
            return (TonalPalette) input;
        }else if ( id==1 ){
            Hct hct = (Hct) input;
            return hct.getTone();
        }else if ( id==2 ){
            return (DynamicColor) input;
        }else{
            TemperatureCache temp = (TemperatureCache) input;
            // Only this branch reads the argument, which must be an Hct.
            return temp.getRelativeTemperature((Hct) obj);
        }
    }

    public TonalColorFunction(Object input, byte id ) {
        this.input = input;
        this.id = id;
    }
}
