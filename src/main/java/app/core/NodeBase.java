package app.core;

/**
 * Key of a registered listener.
 */
public class NodeBase {
}
