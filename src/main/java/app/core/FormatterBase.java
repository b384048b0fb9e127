package app.core;

/** Empty abstract base of the formatters. */
public abstract class FormatterBase {
}
