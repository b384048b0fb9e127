/*
 * A contract for anything that can report how many elements it holds.
 */
package app.core;

public interface SizedItem {
    int size();
}
