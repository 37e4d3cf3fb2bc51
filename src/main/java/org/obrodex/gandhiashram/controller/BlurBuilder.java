/*
 * Produces a blurred, mutable ARGB_8888 bitmap at 40% of the source size by averaging each pixel's
 * square neighbourhood. The source is only read: the scaled copy is what gets changed. Shrinking
 * first cuts the work of the per-pixel averaging.
 */
package org.obrodex.gandhiashram.controller;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurred copy of a bitmap for the gallery background: scaled down, then box-blurred.
 */
public class BlurBuilder {
    private static final float BITMAP_SCALE = 0.4f;
    private static final int BLUR_RADIUS = 7;

    public static Bitmap blur(Context context, Bitmap image) {
        // Math.max keeps a side from rounding to zero. A 1-pixel side gives round(0.4) = 0, which
        // is raised to 1.
        int width = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));
        Bitmap output = Bitmap.createScaledBitmap(image, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        output.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] blurred = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so border pixels average fewer neighbours.
                // With radius 7, a corner pixel averages an 8x8 window of 64 pixels, while an
                // inner pixel averages 15x15 = 225.
                for (int dy = Math.max(0, y - BLUR_RADIUS); dy <= Math.min(height - 1, y + BLUR_RADIUS); dy++) {
                    for (int dx = Math.max(0, x - BLUR_RADIUS); dx <= Math.min(width - 1, x + BLUR_RADIUS); dx++) {
                        int p = pixels[dy * width + dx];
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                }
                // Each channel is averaged separately. n is at least 1 because the pixel itself is
                // always in its window, and the sums stay far below int range, at most 225 x 255.
                blurred[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        output.setPixels(blurred, 0, width, 0, 0, width, height);
        return output;
    }
}
