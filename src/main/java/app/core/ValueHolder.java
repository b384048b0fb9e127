/*
 * Holds one value fixed at construction and returns it unchanged both from create, which ignores
 * the container, and from get.
 */
package app.core;

public final class ValueHolder implements ModuleFactory, Converter {

    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    @Override
    public Object create(DependencyContainer container) {
        return this.value;
    }

    @Override
    public Object get() {
        return this.value;
    }
}
