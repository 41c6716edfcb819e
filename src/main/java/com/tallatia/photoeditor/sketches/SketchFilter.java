/*
 * Turns a bitmap into a grey edge sketch. greyLevels converts it to integer luminance, and
 * getSketchFromBH runs a 3 x 3 Sobel operator over that, clamping neighbour rows and columns at
 * the borders. greyLevels is package-private and is also used by SecondSketchFilter, SketchFilter2
 * and SketchColorFilter2, so changing its weights changes all of them.
 */
package com.tallatia.photoeditor.sketches;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Grey pencil lines: each pixel is as dark as the photo's edge there is strong.
 */
public class SketchFilter {

    public SketchFilter(Context context, ActivityHandler activityHandler) {
    }

    /**
     * Edge strength from the Sobel operator on the grey image, drawn dark on white.
     */
    public Bitmap getSketchFromBH(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] grey = greyLevels(src);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            // At y = 0, up equals row, and on the last row down equals row, so border pixels reuse
            // their own row instead of reading outside the array.
            int up = Math.max(y - 1, 0) * w;
            int row = y * w;
            int down = Math.min(y + 1, h - 1) * w;
            for (int x = 0; x < w; x++) {
                int left = Math.max(x - 1, 0);
                int right = Math.min(x + 1, w - 1);
                int gx = grey[up + right] + 2 * grey[row + right] + grey[down + right]
                        - grey[up + left] - 2 * grey[row + left] - grey[down + left];
                int gy = grey[down + left] + 2 * grey[down + x] + grey[down + right]
                        - grey[up + left] - 2 * grey[up + x] - grey[up + right];
                // A vertical step from grey 0 to 100 gives gx = 400 and gy = 0, so v = 255 - 200 =
                // 55. A sum of 510 or more is black.
                int v = 255 - Math.min(255, (Math.abs(gx) + Math.abs(gy)) / 2);
                out[row + x] = Color.rgb(v, v, v);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * The luminance, 0 to 255, of each pixel, row by row.
     */
    static int[] greyLevels(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // The weights are in thousandths and add up to 1000, so white stays 255 and the
            // integer division truncates. Alpha is ignored.
            pixels[i] = (299 * Color.red(p) + 587 * Color.green(p) + 114 * Color.blue(p)) / 1000;
        }
        return pixels;
    }
}
