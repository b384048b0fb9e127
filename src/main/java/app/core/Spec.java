package app.core;

/**
 * Description of one API a client talks to.
 */
public final class Spec {
}
