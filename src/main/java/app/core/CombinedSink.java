/*
 * Interface joining PrimarySink and SecondarySink into one type without adding methods.
 */
package app.core;

public interface CombinedSink extends PrimarySink, SecondarySink {
}
