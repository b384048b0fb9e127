package app.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import click.nivla.driver.earningsoptimizer.TripDetailActivity;
import click.nivla.driver.earningsoptimizer.TripRecord;

import java.io.InputStream;

/**
 * Clicks on the trip detail's screenshot, chosen by kind: 0 (the image) opens it full size in the
 * viewer app; 1 (the OCR button) reads the screenshot's text and opens the OCR-correct dialog with it
 * (DispatchFunction kind 4).
 */
public final class ScreenshotClickListener implements View.OnClickListener {
    public final byte kind;
    public final TripDetailActivity activity;
    public final Uri uri;

    public ScreenshotClickListener(TripDetailActivity activity, Uri uri, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void onClick(View view) {
        TripDetailActivity activity = this.activity;
        Uri uri = this.uri;
        // Any kind other than 0 takes the OCR path.
        switch (this.kind) {
            case 0: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "image/*");
                // This lets the viewer app read a content URI that this app holds.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(activity, "No hay una app para ver la imagen", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                Toast.makeText(activity, "Leyendo la captura...", Toast.LENGTH_SHORT).show();
                // This is -1 when the intent carries no trip id.
                long tripId = activity.getIntent().getLongExtra("extra_trip_id", -1L);
                // The database read and the bitmap decoding run off the main thread.
                activity.backgroundExecutor.execute(() -> {
                    TripRecord trip = TripDatabaseHelper.PROVIDER.getInstance(activity).getTripById(tripId);
                    // The stream closes when the block ends; the bitmap is already decoded by
                    // then.
                    try (InputStream stream = activity.getContentResolver().openInputStream(uri)) {
                        Bitmap bitmap = stream != null ? BitmapFactory.decodeStream(stream) : null;
                        // With no bitmap or no trip, nothing more happens and no toast is shown.
                        if (bitmap != null && trip != null) {
                            // Both listeners run on the main executor, so the dialog and the toast
                            // are shown from the main thread.
                            TextRecognizerFactory.getClient(RecognizerOptions.DEFAULT).process(OcrImage.fromBitmap(bitmap))
                                    .addOnSuccessListener(MainExecutor.INSTANCE, result -> new DispatchFunction(activity, (byte) 4).invoke(new OcrText((TagGroup) result)))
                                    .addOnFailureListener(MainExecutor.INSTANCE, e -> Toast.makeText(activity, "No se pudo leer la captura", Toast.LENGTH_SHORT).show());
                        }
                    } catch (Exception e) {
                        // Open and decode errors are only logged; the user sees no message.
                        Log.e("EODebug", "Error leyendo la captura del viaje", e);
                    }
                });
                return;
            }
        }
    }
}
