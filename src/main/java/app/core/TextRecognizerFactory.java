/*
 * Builds text recognizer clients. The registry is fetched from the app container, a delegate is
 * obtained for the options, and the client combines it with an executor and a logger named by the
 * options.
 */
package app.core;

import com.google.mlkit.vision.text.internal.zzn;

import java.util.concurrent.Executor;

public abstract class TextRecognizerFactory {
    public static zzn createRecognizer(TextRecognizerOptions options) {

         RecognizerRegistry factory = (RecognizerRegistry) AppContainer.getInstance()
               .get(RecognizerRegistry.class);
         PlayCheckResult delegate = (PlayCheckResult) factory.recognizers.obtain(options);
         return new zzn(delegate, (Executor) factory.executorSelector.executorProvider
            .get(), RecognizerLogger.create(options.getLoggingName()), options);
    }

    /** A recognizer client for these options. */
    public static zzn getClient(TextRecognizerOptions options) {
        return createRecognizer(options);
    }
}
