/*
 * Locates a template image inside a bitmap, within a search rectangle, and returns the center of
 * the best match, or null when the best score stays under 0.85. findBestMatch reads the template
 * pixels once, then calls matchScore for each candidate top-left corner.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * Template matching on sampled pixels: a coarse scan with a step of 3 or 6 pixels,
 * followed by a full-resolution search around the best coarse hit.
 */
public abstract class TemplateMatcher {
    /**
     * Similarity of the template placed at (offsetX, offsetY): 1 minus the mean
     * per-channel RGB difference over the sampled pixels.
     */
    public static double matchScore(Bitmap bitmap, int[] pixels, int width, int height, int offsetX, int offsetY) {
        // Sampling density follows the template width. A template wider than 80 pixels samples
        // every 6th row and column, and a narrower one every 3rd.
        int step = width > 80 ? 6 : 3;

        IntIterator rows = MathUtils.withStep(MathUtils.range(0, height), step);
        int row = rows.first;
        int last = rows.last;
        int rowStep = rows.step;

        long totalDiff = 0L;
        int samples = 0;

        // The loop runs only when the stepped range is non-empty, and it stops when the position
        // equals last. last must therefore be a value that the step actually lands on.
        if (rowStep > 0 && row <= last || rowStep < 0 && last <= row) {
            while (true) {
                IntIterator cols = MathUtils.withStep(MathUtils.range(0, width), step);
                int col = cols.first;
                int colLast = cols.last;
                int colStep = cols.step;

                if (colStep > 0 && col <= colLast || colStep < 0 && colLast <= col) {
                    while (true) {
                        int templateIdx = (row * width) + col;
                        int bitmapX = offsetX + col;
                        int bitmapY = offsetY + row;
                        int tp = pixels[templateIdx];
                        int bp = bitmap.getPixel(bitmapX, bitmapY);
                        int dr = Math.abs(((tp >> 16) & 0xFF) - ((bp >> 16) & 0xFF));
                        int dg = Math.abs(((tp >> 8) & 0xFF) - ((bp >> 8) & 0xFF));
                        int db = Math.abs((tp & 0xFF) - (bp & 0xFF));
                        totalDiff += dr + dg + db;
                        samples++;
                        if (col == colLast) {
                            break;
                        }
                        col += colStep;
                    }
                }
                if (row == last) {
                    break;
                }
                row += rowStep;
            }
        }
        // Each sample adds at most 765 (255 per channel, times three), so the score lies between 0
        // and 1. For example, a mean difference of 38.25 per sample gives 1 - 38.25/765 = 0.95.
        return 1.0 - ((double) totalDiff / (samples * 765));
    }

    public static Point findBestMatch(Bitmap bitmap, Bitmap template, Rect rect) {
        bitmap.getClass();
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int tw = template.getWidth();
        int th = template.getHeight();

        // Returns null when the template is wider or taller than the bitmap, since no corner could
        // fit.
        if (tw > bw || th > bh) {
            return null;
        }
        // The corners are clamped so every candidate keeps the template inside the bitmap. left
        // and top are clamped to 0..size minus template size, right and bottom to template
        // size..bitmap size, and the corner range ends at right - tw and bottom - th.
        int startX = MathUtils.clamp(rect.left, 0, bw - tw);
        int startY = MathUtils.clamp(rect.top, 0, bh - th);
        int endX = MathUtils.clamp(rect.right, tw, bw);
        int endY = MathUtils.clamp(rect.bottom, th, bh);

        // The coarse step depends on the bitmap width, not the template. A bitmap wider than 1000
        // pixels, such as 1080, uses 6, and a narrower one uses 3.
        int step = bw > 1000 ? 6 : 3;
        int[] templatePixels = new int[tw * th];
        template.getPixels(templatePixels, 0, tw, 0, 0, tw, th);

        int bestX = -1;
        int bestY = -1;
        double bestScore = 0.0;

        int maxY = endY - th;
        IntIterator rows = MathUtils.withStep(MathUtils.range(startY, maxY), step);
        int y = rows.first;
        int rowLast = rows.last;
        int rowStep = rows.step;

        // Coarse scan; stops as soon as a near-perfect match is found
        if (rowStep > 0 && y <= rowLast || rowStep < 0 && rowLast <= y) {
            while (true) {
                IntIterator cols = MathUtils.withStep(MathUtils.range(startX, endX - tw), step);
                int x = cols.first;
                int colLast = cols.last;
                int colStep = cols.step;
                if (colStep > 0 && x <= colLast || colStep < 0 && colLast <= x) {
                    // rowBestX tracks the best x within this row and is written back after the
                    // row, while bestY is updated inside the loop, so the two stay on the same
                    // candidate.
                    int rowBestX = bestX;
                    while (true) {
                        double score = matchScore(bitmap, templatePixels, tw, th, x, y);
                        if (score > bestScore) {
                            rowBestX = x;
                            bestY = y;
                            bestScore = score;
                            // Above 0.96 the inner break leaves the row, and the outer check on
                            // bestScore then ends the whole scan.
                            if (score > 0.96d) {
                                break;
                            }
                        }
                        if (x == colLast) {
                            break;
                        }
                        x += colStep;
                    }
                    bestX = rowBestX;
                }
                if (bestScore > 0.96d || y == rowLast) {
                    break;
                }
                y += rowStep;
            }
        }

        // Refine pixel by pixel around the coarse hit
        if (bestX != -1 && bestScore >= 0.75d) {
            // The y window reaches step pixels either side of bestY, clamped to startY and maxY,
            // and the upper bound is excluded. For example, step 3 and bestY 30 test rows 27 to
            // 32.
            int refineY1 = bestY - step;
            if (refineY1 < startY) {
                refineY1 = startY;
            }
            int refineY2 = bestY + step;
            if (refineY2 > maxY) {
                refineY2 = maxY;
            }
            // The x window stays around the coarse hit while bestX moves with better scores.
            int coarseX = bestX;
            for (int ry = refineY1; ry < refineY2; ry++) {
                int refineX1 = coarseX - step;
                if (refineX1 < startX) {
                    refineX1 = startX;
                }
                int refineX2 = coarseX + step;
                int maxX = endX - tw;
                if (refineX2 > maxX) {
                    refineX2 = maxX;
                }
                for (int rx = refineX1; rx < refineX2; rx++) {
                    double s = matchScore(bitmap, templatePixels, tw, th, rx, ry);
                    if (s > bestScore) {
                        bestScore = s;
                        bestX = rx;
                        bestY = ry;
                    }
                }
            }
        }

        // A best score from 0.75 up to but not including 0.85 that refinement could not raise
        // still gives null.
        if (bestScore < 0.85d) {
            return null;
        }
        // Converts the top-left corner to the center of the matched area in bitmap coordinates.
        // For example, a 40x20 template at (100, 50) gives (120, 60).
        int centerX = bestX + (tw / 2);
        int centerY = bestY + (th / 2);
        return new Point(centerX, centerY);
    }
}
