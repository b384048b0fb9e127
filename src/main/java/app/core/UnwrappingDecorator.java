/*
 * Pairs a MarkerInterface with an Invoker scope and stores the innermost delegate, so wrapping a
 * decorator never nests them more than one level deep.
 */
package app.core;

public final class UnwrappingDecorator implements MarkerInterface {
    public final Invoker scope;
    public final MarkerInterface inner;

    public UnwrappingDecorator(MarkerInterface markerInterface, Invoker invoker) {
        // getClass throws a NullPointerException for a null delegate before any field is stored.
        markerInterface.getClass();
        this.scope = invoker;
        this.inner = markerInterface instanceof UnwrappingDecorator ? ((UnwrappingDecorator) markerInterface).inner : markerInterface;
    }
}
