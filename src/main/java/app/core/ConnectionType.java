package app.core;

/**
 * Whether recognition runs in a bundled (thick) or a Play services (thin) model.
 */
public enum ConnectionType {
    /**
     * Declaration order fixes the ordinals: TYPE_THICK is 0 and TYPE_THIN is 1.
     */
    TYPE_THICK, TYPE_THIN
}
