/*
 * Abstract, memberless base type; only its public no-argument constructor exists.
 */
package app.core;

public abstract class BaseTag {

    public BaseTag() {
    }
}
