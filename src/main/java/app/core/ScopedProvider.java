/*
 * Provider whose every get asks the container's factory to create a value from a new ProviderTask
 * bound to the container and this key.
 */
package app.core;

public final class ScopedProvider implements Provider {
    public final Component container;
    public final Key key;

    public ScopedProvider(Key key, Component container) {
        this.key = key;
        this.container = container;
    }

    @Override // app.core.Provider
    public final Object get() {
        return this.container.factory.create(new ProviderTask(this.container, this.key));
    }
}
