package com.google.mlkit.vision.text.internal;

import app.core.ImageUtils;
import app.core.OcrTask;
import app.core.PlayCheckResult;
import app.core.TextDetectorTask;
import app.core.TextRecognizerOptions;

import java.util.concurrent.Executor;

/**
 * Stand-in for ML Kit's text recognizer client (TextRecognizerImpl, published obfuscated as zzn):
 * TextRecognizerFactory builds it from the app's own types, which the published class cannot take.
 * b is the recognition task; b.b(image) recognizes one image with its engine, on the executor
 * the client was given.
 */
public class zzn {
    public final PlayCheckResult b;
    public final Executor executor;
    public final Object logger;
    public final TextRecognizerOptions options;

    public zzn(PlayCheckResult task, Executor executor, Object logger, TextRecognizerOptions options) {
        this.b = task;
        this.executor = executor;
        this.logger = logger;
        this.options = options;
    }

    /** Recognizes the image on the client's executor; the task gets the text or the failure. */
    public OcrTask process(ImageUtils image) {
        OcrTask task = new OcrTask();
        TextDetectorTask detection = new TextDetectorTask(this, image);
        this.executor.execute(() -> {
            Object text;
            try {
                text = detection.call();
            } catch (Exception e) {
                task.setException(e);
                return;
            }
            task.setResult(text);
        });
        return task;
    }
}
