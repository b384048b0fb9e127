package app.core;

/** A component built around the container's SharedDependency. */
public final class DependentComponent {
    /**
     * Set once at construction and never reassigned.
     */
    public final SharedDependency dependency;

    public DependentComponent(SharedDependency dependency) {
        this.dependency = dependency;
    }
}
