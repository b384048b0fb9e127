package app.core;

/**
 * Delivery priority of a transport event; the order gives the stored int values 0, 1, 2.
 */
public enum Priority {
    /**
     * Stored by ordinal, so reordering or inserting constants changes the meaning of saved rows.
     */
    DEFAULT, VERY_LOW, HIGHEST
}
