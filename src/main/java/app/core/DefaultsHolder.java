package app.core;

public interface DefaultsHolder {
    /**
     * Implicitly static and final, so every user shares this single instance.
     */
    app.core.NoOpCallback DEFAULT = new app.core.NoOpCallback();
}
