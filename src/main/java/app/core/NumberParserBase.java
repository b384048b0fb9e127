package app.core;

/** The empty base of the number-parsing helpers (a Kotlin facade part). */
public abstract class NumberParserBase {
}
