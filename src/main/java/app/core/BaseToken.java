/*
 * Abstract class declaring nothing but a public no-argument constructor.
 */
package app.core;

public abstract class BaseToken {

    public BaseToken() {
    }
}
