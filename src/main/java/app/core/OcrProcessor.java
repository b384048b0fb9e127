package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import click.nivla.driver.earningsoptimizer.TripHistoryActivity;

import com.google.mlkit.vision.text.internal.zzn;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * OCR of trip screenshots, one image after another.
 */
public final class OcrProcessor {
    private OcrProcessor() {
    }

    /**
     * Recognizes image number counter of items (Uris); TripHistoryExporter appends its text and
     * comes back here for the next one. After the last, writer gets the collected text; a failed
     * recognition ends the pass with its error.
     */
    public static void processNext(TripHistoryActivity activity, zzn recognizer, StringBuilder sb, ArrayList items, IntBox counter, ExportTask writer, ProgressCallback progress) {
        if (counter.value >= items.size()) {
            writer.invoke(new TaskResult(sb.toString(), null));
            return;
        }
        progress.onProgress(counter.value, items.size());
        Bitmap bitmap = null;
        try (InputStream in = activity.getContentResolver().openInputStream((Uri) items.get(counter.value))) {
            bitmap = in != null ? BitmapFactory.decodeStream(in) : null;
        } catch (Exception e) {
            writer.invoke(new TaskResult(null, e));
            return;
        }
        if (bitmap == null) {
            writer.invoke(new TaskResult(null, new IllegalArgumentException("No se pudo leer la imagen " + (counter.value + 1))));
            return;
        }
        recognizer.process(OcrImage.fromBitmap(bitmap))
                .addOnSuccessListener(MainExecutor.INSTANCE, new ListenerBridge(new TripHistoryExporter(activity, recognizer, sb, items, counter, writer, progress), (byte) 12))
                .addOnFailureListener(MainExecutor.INSTANCE, e -> writer.invoke(new TaskResult(null, e)));
    }
}
