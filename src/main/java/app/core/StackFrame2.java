/*
 * Interface whose single method, getCallerFrame, returns another StackFrame2.
 */
package app.core;

public interface StackFrame2 {
    StackFrame2 getCallerFrame();
}
