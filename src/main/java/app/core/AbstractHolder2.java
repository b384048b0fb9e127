/*
 * Declares an empty abstract base class that has no fields or methods.
 */
package app.core;

public abstract class AbstractHolder2 {
}
