/*
 * Blurs a bitmap with a separable box filter. doBlur reads the pixels once, and blurLines runs
 * along the rows from pixels into rowsBlurred, then along the columns back into pixels. The result
 * is written into the bitmap. Each pass reads 2 * radius + 1 pixels per output pixel, so the cost
 * grows linearly with the radius.
 */
package com.tallatia.photoeditor.sketches;

import android.graphics.Bitmap;

/**
 * Box blur, one pass along the rows and one along the columns. Pixels beyond the edge repeat the
 * edge pixel.
 */
public class FastBlur {

    /**
     * Averages each channel over the square of 2 * radius + 1 pixels around each pixel. The given
     * bitmap, which must then be mutable, is blurred in place only when canReuseInBitmap is set;
     * otherwise a blurred copy is returned.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // The copy is ARGB_8888 and mutable, which setPixels needs.
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] rowsBlurred = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurLines(pixels, rowsBlurred, w, h, 1, w, radius);
        // The roles are swapped for the columns: lines are h long, pixels within a line are w
        // apart, and the lines start one pixel apart.
        blurLines(rowsBlurred, pixels, h, w, w, 1, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs lines of length pixels, step apart within a line; lines start lineStep apart.
     */
    private static void blurLines(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        int count = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = i - radius; k <= i + radius; k++) {
                    // Clamping k to 0..length-1 repeats the edge pixel, so every window has
                    // exactly count samples and the divisor never changes.
                    int pixel = in[start + Math.min(length - 1, Math.max(0, k)) * step];
                    // The unsigned shift keeps alpha in 0..255; a signed shift would make alpha
                    // 128 or more negative.
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xFF;
                    g += (pixel >> 8) & 0xFF;
                    b += pixel & 0xFF;
                }
                // Integer division truncates: with radius 1, values 10, 20 and 25 give 55 / 3 =
                // 18. Radius 0 gives a count of 1 and copies each pixel unchanged.
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
    }
}
