package app.core;

/**
 * Runs a section while other writers of the event store are kept out.
 */
public interface CriticalSectionGuard {
    /**
     * Returns whatever the section produces.
     */
    Object runCriticalSection(KeyBuilder section);
}
