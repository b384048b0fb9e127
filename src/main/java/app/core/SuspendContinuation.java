/*
 * Interface extending ContinuationCallback without adding any methods.
 */
package app.core;

public interface SuspendContinuation extends ContinuationCallback {}
