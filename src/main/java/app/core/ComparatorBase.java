/*
 * Empty abstract base class with no members or behavior of its own.
 */
package app.core;

public abstract class ComparatorBase {
}
