/*
 * Interface for types that expose a BaseSpec as their function delegate.
 */
package app.core;

public interface FunctionDelegating {
    BaseSpec getFunctionDelegate();
}
