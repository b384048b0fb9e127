package app.core;

/** A request to a Component's factory for the object bound to key. */
public final class ProviderTask {
    public final Component component;
    public final Key key;

    /**
     * Both fields are final, so a task always asks for the same key.
     */
    public ProviderTask(Component component, Key key) {
        this.component = component;
        this.key = key;
    }
}
