package app.core;

import com.google.mlkit.vision.text.internal.TesseractEngine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Process-wide container of the recognition components, by type.
 */
public final class AppContainer {
    /**
     * Created when the class loads, so the registry is there before the first get.
     */
    private static final AppContainer instance = new AppContainer();
    public final Map components = new ConcurrentHashMap();

    private AppContainer() {
        // Text recognition: one task over the OCR engine per options value; clients share one background thread.
        Executor recognition = Executors.newSingleThreadExecutor();
        // A single thread means recognitions run one at a time, in the order they are submitted.
        this.components.put(RecognizerRegistry.class, new RecognizerRegistry(
                new RecognizerRegistry.Recognizers(options -> new PlayCheckResult(new TesseractEngine())),
                new RecognizerRegistry.ExecutorSelector(() -> recognition)));
    }

    public static AppContainer getInstance() {
        return instance;
    }

    /**
     * Returns null for a type that was never registered.
     */
    public Object get(Class<?> type) {
        return this.components.get(type);
    }
}
