package app.core;

/** Converts one record into another. */
public interface RecordConverter {
    /**
     * Takes and returns Object, so callers must cast the result themselves.
     */
    Object convert(Object source);
}
