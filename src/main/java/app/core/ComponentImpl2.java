package app.core;

/**
 * The logger of one recognizer client, by its logging name.
 */
public final class ComponentImpl2 {
    public final String name;

    public ComponentImpl2(String name) {
        this.name = name;
    }

    public static ComponentImpl2 create(String name) {
        return new ComponentImpl2(name);
    }
}
