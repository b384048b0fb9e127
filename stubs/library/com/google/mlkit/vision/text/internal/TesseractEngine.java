package com.google.mlkit.vision.text.internal;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.core.ImageUtils;
import app.core.OcrWord;
import app.core.PlayCheckResult;
import app.core.RegularImmutableList;
import app.core.TagGroup;
import app.core.TaskException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for ML Kit's on-device text recognition engine: the image goes to the Tesseract OCR
 * program (Debian's tesseract-ocr, Spanish and English) and its words come back as lines of text
 * with their boxes: a TagGroup whose name is the whole text and whose tags are the lines (OcrWord).
 */
public final class TesseractEngine implements PlayCheckResult.Engine {
    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Object recognize(ImageUtils image) throws TaskException {
        File ppm = null;
        try {
            ppm = File.createTempFile("ocr", ".ppm");
            writePpm(image.bitmap, ppm);
            // Text comes from the external tesseract program, which must be on the PATH. ML Kit
            // recognises on-device with its own model, so the lines and boxes found here can
            // differ.
            Process process = new ProcessBuilder("tesseract", ppm.getPath(), "stdout", "-l", "spa+eng", "tsv").redirectError(ProcessBuilder.Redirect.DISCARD).start();
            // One row per word: level page_num block_num par_num line_num word_num left top width height conf text
            Map<String, Object[]> lines = new LinkedHashMap<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String row;
                while ((row = reader.readLine()) != null) {
                    String[] f = row.split("\t", -1);
                    if (f.length < 12 || !"5".equals(f[0]) || f[11].trim().isEmpty()) {
                        continue;
                    }
                    Rect box = new Rect(Integer.parseInt(f[6]), Integer.parseInt(f[7]), Integer.parseInt(f[6]) + Integer.parseInt(f[8]), Integer.parseInt(f[7]) + Integer.parseInt(f[9]));
                    Object[] line = lines.computeIfAbsent(f[2] + "." + f[3] + "." + f[4], k -> new Object[]{new StringBuilder(), new Rect(box)});
                    StringBuilder text = (StringBuilder) line[0];
                    text.append(text.length() > 0 ? " " : "").append(f[11]);
                    ((Rect) line[1]).union(box);
                }
            }
            if (process.waitFor() != 0) {
                throw new TaskException("tesseract failed", null);
            }
            ArrayList<OcrWord> words = new ArrayList<>();
            StringBuilder all = new StringBuilder();
            for (Object[] line : lines.values()) {
                words.add(new OcrWord(line[0].toString(), (Rect) line[1]));
                all.append(all.length() > 0 ? "\n" : "").append(line[0]);
            }
            return new TagGroup(all.toString(), new RegularImmutableList(words.toArray(), words.size()));
        } catch (TaskException e) {
            throw e;
        } catch (Exception e) {
            throw new TaskException("Text recognition failed: " + e.getMessage(), e);
        } finally {
            if (ppm != null) {
                ppm.delete();
            }
        }
    }

    @Override
    public void release() {
    }

    // Binary PPM: the pixels as RGB bytes.
    private static void writePpm(Bitmap bitmap, File file) throws java.io.IOException {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] rgb = new byte[w * h * 3];
        for (int i = 0; i < pixels.length; i++) {
            rgb[i * 3] = (byte) (pixels[i] >> 16);
            rgb[i * 3 + 1] = (byte) (pixels[i] >> 8);
            rgb[i * 3 + 2] = (byte) pixels[i];
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(("P6\n" + w + " " + h + "\n255\n").getBytes(StandardCharsets.US_ASCII));
            out.write(rgb);
        }
    }
}
