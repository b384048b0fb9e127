package app.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import click.nivla.driver.earningsoptimizer.TripRecord;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a built KML document to the export stream: as it is, or as a KMZ archive holding
 * doc.kml and each trip's screenshot under images/<yyyyMMdd>/trip_<yyyyMMdd_HHmmss>.webp, the
 * paths the KMZ placemarks link to.
 */
public final class KmlFileWriter implements OutputCallback {
    public final boolean exportToKmz;
    public final StringBuilder document;
    public final MutableRef trips;
    public final Context context;

    public KmlFileWriter(boolean exportToKmz, StringBuilder document, MutableRef trips, Context context) {
        this.exportToKmz = exportToKmz;
        this.document = document;
        this.trips = trips;
        this.context = context;
    }

    @Override
    public final Object invoke(Object arg) {
        OutputStream out = (OutputStream) arg;
        // The KML is encoded as UTF-8 in both modes.
        byte[] kml = this.document.toString().getBytes(StandardCharsets.UTF_8);
        try {
            if (!this.exportToKmz) {
                out.write(kml);
                return UnitObject.INSTANCE;
            }
            // doc.kml is always the first entry. Images follow in the order of the trip list.
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("doc.kml"));
            zip.write(kml);
            zip.closeEntry();
            for (Object obj : (List) this.trips.value) {
                TripRecord trip = (TripRecord) obj;
                Date date = new Date(trip.getTimestamp());
                // Both names use the default locale and time zone. They must match the
                // screenshots' saved names and the paths the placemarks link to.
                String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(date);
                String dayFolder = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date);
                byte[] image = readScreenshot(stamp);
                // A trip without a readable screenshot is skipped. The archive still holds doc.kml
                // and the other images.
                if (image == null) {
                    continue;
                }
                zip.putNextEntry(new ZipEntry("images/" + dayFolder + "/trip_" + stamp + ".webp"));
                zip.write(image);
                zip.closeEntry();
            }
            // finish, not close: the caller closes the stream it opened.
            zip.finish();
            return UnitObject.INSTANCE;
        } catch (java.io.IOException e) {
            // I/O failures are rethrown unchecked, because invoke declares no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /** The first readable screenshot named trip_<stamp>.* in the media store, or null. */
    private byte[] readScreenshot(String stamp) {
        ContentResolver resolver = this.context.getContentResolver();
        // In LIKE, "_" matches any single character, so every underscore is escaped with '!'. ".%"
        // accepts any extension. For example, stamp "A_B" becomes "trip!_A!_B.%".
        String pattern = "trip!_" + stamp.replace("_", "!_") + ".%";
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DISPLAY_NAME + " LIKE ? ESCAPE '!'",
                new String[]{pattern}, null)) {
            if (cursor == null) {
                return null;
            }
            // Returns the first match that opens and reads fully. Later matches are ignored.
            while (cursor.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                try (InputStream in = resolver.openInputStream(uri)) {
                    if (in != null) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            bytes.write(buffer, 0, n);
                        }
                        // The whole image is held in memory before it goes into the archive.
                        return bytes.toByteArray();
                    }
                } catch (Exception ignored) {
                    // Not readable: try the next match.
                }
            }
        } catch (Exception ignored) {
            // No media store access: the archive goes without images.
        }
        return null;
    }
}
