package app.core;

/**
 * Names the component a logging transport is made for.
 */
public final class ComponentRequest {
    /**
     * equals is not overridden, so two requests with the same name are still unequal.
     */
    public final String name;

    public ComponentRequest(String name) {
        this.name = name;
    }
}
