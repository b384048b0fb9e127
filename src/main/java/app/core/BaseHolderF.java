/*
 * Declares an abstract base type with no fields, methods or state.
 */
package app.core;

public abstract class BaseHolderF {}
