/*
 * Multiplies a lightened copy of the source by SketchFilter's edge image. Both are read at the
 * source size, so index i matches in both arrays.
 */
package com.tallatia.photoeditor.sketches;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Colour sketch: the photo's colours, lightened, drawn over with SketchFilter's lines.
 */
public class SketchColorFilter {

    private final SketchFilter sketchFilter;

    public SketchColorFilter(Context context, ActivityHandler activityHandler) {
        sketchFilter = new SketchFilter(context, activityHandler);
    }

    public Bitmap getSketchFromBH(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        int[] lines = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        sketchFilter.getSketchFromBH(src).getPixels(lines, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int line = Color.red(lines[i]);
            int p = pixels[i];
            // 128 + c / 2 maps each channel into 128..255, and the line value / 255 keeps flat
            // areas at that tint while strong edges go to black. A red of 100 under a line value
            // of 200 gives 178 * 200 / 255 = 139. The source alpha is dropped.
            pixels[i] = Color.rgb((128 + Color.red(p) / 2) * line / 255,
                    (128 + Color.green(p) / 2) * line / 255,
                    (128 + Color.blue(p) / 2) * line / 255);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
