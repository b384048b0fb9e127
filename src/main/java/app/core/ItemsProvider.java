/*
 * Interface for types that expose an array of Endpoint through getItems.
 */
package app.core;

public interface ItemsProvider {
    Endpoint[] getItems();
}
