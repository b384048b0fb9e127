/*
 * Interface reporting readiness and the current Notifier state.
 */
package app.core;

public interface ProgressSource {
    boolean isReady();
    Notifier getState();
}
