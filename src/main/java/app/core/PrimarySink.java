package app.core;

/** Empty sink interface. */
public interface PrimarySink {
}
