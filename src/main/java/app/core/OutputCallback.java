package app.core;

/** Writes an export's content to the stream it is given (saveToDownloads hands it the open stream). */
public interface OutputCallback extends Invoker {
}
