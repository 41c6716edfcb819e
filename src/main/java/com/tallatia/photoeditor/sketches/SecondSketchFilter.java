/*
 * Shades each pixel by how far its luminance, from SketchFilter.greyLevels, differs from the pixel
 * one down and one right. The last row and column compare against a clamped neighbour.
 */
package com.tallatia.photoeditor.sketches;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Simple sketch: each pixel is as dark as it differs from its lower right neighbour.
 */
public class SecondSketchFilter {

    public Bitmap getSimpleSketch(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] grey = SketchFilter.greyLevels(src);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int neighbour = grey[Math.min(y + 1, h - 1) * w + Math.min(x + 1, w - 1)];
                // A difference of 40 gives 255 - 160 = 95; a difference of 64 or more is black,
                // and pixels compared with themselves are white.
                int v = 255 - Math.min(255, 4 * Math.abs(grey[y * w + x] - neighbour));
                out[y * w + x] = Color.rgb(v, v, v);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
