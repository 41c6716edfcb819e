/*
 * Blurs the luminance with radius 4, marks pixels darker than their blurred surroundings as
 * strokes, and multiplies the strokes by a lightened copy of the luminance.
 */
package com.tallatia.photoeditor.sketches;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Shaded grey pencil: strokes where a pixel is darker than its surroundings, over a light copy
 * of the photo's tones.
 */
public class SketchFilter2 {

    public SketchFilter2(Context context, ActivityHandler activityHandler) {
    }

    public Bitmap getSketchFromBH(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] grey = SketchFilter.greyLevels(src);
        int[] out = new int[w * h];
        for (int i = 0; i < out.length; i++) {
            out[i] = Color.rgb(grey[i], grey[i], grey[i]);
        }
        FastBlur.doBlur(Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888), 4, false).getPixels(out, 0, w, 0, 0, w, h);
        for (int i = 0; i < out.length; i++) {
            // Only pixels below their local average count as strokes. A pixel 20 under its blur
            // gives 255 - 80 = 175, and a gap of 64 or more is black.
            int stroke = 255 - Math.min(255, 4 * Math.max(0, Color.red(out[i]) - grey[i]));
            // With grey 100, that stroke gives 175 * 178 / 255 = 122; a pixel with no stroke keeps
            // 128 + grey / 2.
            int v = stroke * (128 + grey[i] / 2) / 255;
            out[i] = Color.rgb(v, v, v);
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
