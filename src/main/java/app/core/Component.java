package app.core;

/** A container whose factory builds the object for each request. */
public class Component {
    /**
     * Not final, so the factory can be replaced after construction.
     */
    public BaseCoroutineTask factory;

    public Component(BaseCoroutineTask factory) {
        this.factory = factory;
    }
}
