/*
 * Marker function type that also reports its number of arguments as an int.
 */
package app.core;

public interface FunctionWithArity extends FunctionMarker {
    int getArity();
}
