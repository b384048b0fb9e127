/*
 * Declares an empty abstract class with no members, meant to be extended.
 */
package app.core;

public abstract class AbstractStub {
}
