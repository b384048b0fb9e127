/*
 * Makes an abstract subtype of FormatterBase that adds no members of its own.
 */
package app.core;

public abstract class AbstractFormatter extends FormatterBase {}
