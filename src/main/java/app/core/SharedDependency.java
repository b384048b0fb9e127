package app.core;

/** The dependency TripParser.create asks the container for. */
public interface SharedDependency {
}
