package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import click.nivla.driver.earningsoptimizer.AppConfig;
import click.nivla.driver.earningsoptimizer.ParsedTripData;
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
     * comes back here for the next one. After the last, the texts that show an offer become trips
     * and writer gets their count; a failed recognition ends the pass with its error.
     */
    public static void processNext(TripHistoryActivity activity, zzn recognizer, StringBuilder sb, ArrayList items, IntBox counter, ExportTask writer, ProgressCallback progress) {
        // counter is not reset here, so calling again after the end comes straight back to this
        // branch.
        if (counter.value >= items.size()) {
            TaskResult result;
            try {
                // Any failure while storing reaches writer as the error instead of a count.
                result = new TaskResult(storeTrips(activity, sb.toString(), items.size()), null);
            } catch (Exception e) {
                result = new TaskResult(null, e);
            }
            writer.invoke(result);
            return;
        }
        // Progress is reported before the image is read, as the count done out of the total.
        progress.onProgress(counter.value, items.size());
        Bitmap bitmap = null;
        // openInputStream may return null. Both that case and an image that cannot be decoded end
        // the pass below.
        try (InputStream in = activity.getContentResolver().openInputStream((Uri) items.get(counter.value))) {
            bitmap = in != null ? BitmapFactory.decodeStream(in) : null;
        } catch (Exception e) {
            // A read failure ends the whole pass, and later images are not tried.
            writer.invoke(new TaskResult(null, e));
            return;
        }
        if (bitmap == null) {
            // The image is numbered from 1 in the message.
            writer.invoke(new TaskResult(null, new IllegalArgumentException("No se pudo leer la imagen " + (counter.value + 1))));
            return;
        }
        // Recognition runs asynchronously, and both listeners are called through MainExecutor.
        recognizer.process(OcrImage.fromBitmap(bitmap))
                .addOnSuccessListener(MainExecutor.INSTANCE, new ListenerBridge(new TripHistoryExporter(activity, recognizer, sb, items, counter, writer, progress), (byte) 12))
                .addOnFailureListener(MainExecutor.INSTANCE, e -> writer.invoke(new TaskResult(null, e)));
    }

    // Each image's text (blank-line separated) that shows an offer of a known app is stored as a trip read by OCR.
    private static String storeTrips(TripHistoryActivity activity, String texts, int images) throws java.io.IOException {
        TripParser parser = new TripParser();
        TripDatabaseHelper db = TripDatabaseHelper.Companion.getInstance(activity);
        int count = 0;
        // Texts are split on blank lines, so one image whose text holds a blank line counts as
        // several texts.
        for (String text : texts.split("\n\n")) {
            // The app configs are loaded again for every text.
            for (AppConfig config : ConfigStore.loadAppConfigs(activity)) {
                // The keyword match ignores case, and the first config with a matching keyword is
                // used.
                if (config.getAppKeywords().stream().anyMatch(keyword -> StringUtils.contains(text, keyword, true))) {
                    ParsedTripData parsed = parser.parseTrip(text, config, false);
                    // Without a fare, nothing is stored and nothing is counted.
                    if (parsed.getFareAmount() != null) {
                        TripKmlExporter.insertParsedTrip(db, parsed, config.getAppId(), "OCR", text, 0.0, 0.0,
                                TripKmlExporter.parsedTripToJson(parsed), "NONE", "", "NONE", "", 0L);
                        count++;
                    }
                    // The first matching app decides, even when its parse finds no fare.
                    break;
                }
            }
        }
        // images counts screenshots, not texts, giving for example "2 viajes importados de 5
        // capturas".
        return count + " viajes importados de " + images + " capturas";
    }
}
