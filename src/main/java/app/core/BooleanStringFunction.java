/*
 * Two-argument callback whose branch is fixed by the id given at construction. Id 0 folds elements
 * into a comma-separated string, and ids 1 and 3 forward to the acknowledgeChange of
 * ConfigActivity and MainActivity. Id 2 adds an element to a context while keeping any interceptor
 * entry outermost.
 */
package app.core;

import click.nivla.driver.earningsoptimizer.ConfigActivity;
import click.nivla.driver.earningsoptimizer.MainActivity;

/**
 * One class serving several callbacks, chosen by id. Any id from 4 upward returns UnitObject.
 */
public final class BooleanStringFunction implements CoroutineBlock {

    /**
     * Selects the invoke branch; negative values also reach default and yield UnitObject.
     */
    public final byte id;


    @Override
    public final Object invoke(Object one, Object two) {
        switch (this.id) {
            case 0:
                String acc = (String) one;
                KeyHolder k = (KeyHolder) two;
                // An empty accumulator takes the element alone, so folding k1 then k2 gives "k1"
                // and then "k1, k2".
                if (acc.length() == 0) {
                    return acc + k;
                } else {
                    StringBuilder sb = new StringBuilder(acc);
                    sb.append(", ").append(k);
                    return sb.toString();
                }
            case 1:
                // The boolean arrives first and the string second, but acknowledgeChange takes the
                // string first.
                return ConfigActivity.acknowledgeChange((String) two, (boolean) one);
            case 2:
                ElementContext ctx = (ElementContext) one;
                KeyHolder element = (KeyHolder) two;
                ElementContext element2 = element;

                // Removing the element's key first makes the new element replace an older one with
                // that key; if nothing else is left, the element alone is returned.
                ElementContext left = ctx.minusKey(element.getKey());
                if (left != EmptyContext.INSTANCE) {
                    BaseDispatcher interceptor = (BaseDispatcher) left.get(InterceptorKey.INSTANCE);
                    if (interceptor == null) {
                        element2 = new PairContext(left, element);
                    } else {
                        // An existing interceptor is pulled out and added back last, so a context
                        // of a and the interceptor, plus b, becomes ((a, b), interceptor).
                        ElementContext newLeft = left.minusKey(InterceptorKey.INSTANCE);
                        if (newLeft == EmptyContext.INSTANCE) {
                            element2 = new PairContext(element, interceptor);
                        } else {
                            element2 = new PairContext(new PairContext(newLeft, element), interceptor);
                        }
                    }
                }

                return element2;
            case 3:
                return MainActivity.acknowledgeChange((String) two, (boolean) one);
            case 4:
                return UnitObject.INSTANCE;
            default:
                return UnitObject.INSTANCE;
        }
    }

    public BooleanStringFunction(byte id ) {
        super();
        this.id = id;
    }
}
