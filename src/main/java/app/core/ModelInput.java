package app.core;

/** The options a model module was asked for with. */
public interface ModelInput {
}
