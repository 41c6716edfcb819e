/*
 * Combines two passes over the same source: a posterised copy of its colours, and SketchFilter's
 * edge image, which turns a pixel black wherever the edge image's red channel is below 192.
 */
package com.tallatia.photoeditor.sketches;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Cartoon sketch: the photo's colours cut to four levels a channel, with SketchFilter's strong
 * lines in black.
 */
public class CSketchFilter {

    private final SketchFilter sketchFilter;

    public CSketchFilter(Context context, ActivityHandler activityHandler) {
        sketchFilter = new SketchFilter(context, activityHandler);
    }

    public Bitmap getSketchFromBH(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        int[] lines = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        // The edge image comes from the same source, so both arrays share the w by h row layout
        // and index i is the same pixel in each.
        sketchFilter.getSketchFromBH(src).getPixels(lines, 0, w, 0, 0, w, h);
        // Example: red 200, green 100 and blue 30 mask to 192, 64 and 0, and adding 32 gives 224,
        // 96 and 32. The source alpha is dropped and replaced by 0xFF.
        for (int i = 0; i < pixels.length; i++) {
            // Keeping the top two bits of each channel and adding 32 centres each level.
            pixels[i] = Color.red(lines[i]) < 192 ? Color.BLACK : (pixels[i] & 0xC0C0C0) | 0xFF202020;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
