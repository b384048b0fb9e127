/*
 * Empty abstract base class; it declares only a no-argument constructor.
 */
package app.core;

public abstract class BaseNode {

    public BaseNode() {
    }
}
