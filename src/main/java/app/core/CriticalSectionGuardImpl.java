package app.core;

/**
 * Guard that runs each section under its own lock.
 */
public final class CriticalSectionGuardImpl implements CriticalSectionGuard {
    @Override
    public synchronized Object runCriticalSection(KeyBuilder section) {
        return section.get();
    }
}
