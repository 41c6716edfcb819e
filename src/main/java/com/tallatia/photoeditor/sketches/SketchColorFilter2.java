/*
 * Builds a colour pencil image in three steps. greyLevels gives the luminance, and a radius 8
 * FastBlur of its negative is dodged against it. Each channel of the source is then scaled by the
 * ratio of that pencil value to the pixel's own luminance.
 */
package com.tallatia.photoeditor.sketches;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Colour pencil: the brightness of a pencil dodge sketch with the photo's own colours.
 */
public class SketchColorFilter2 {

    public SketchColorFilter2(Context context, ActivityHandler activityHandler) {
    }

    public Bitmap getSketchFromBH(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] grey = SketchFilter.greyLevels(src);
        int[] pixels = new int[w * h];
        int[] blurredNegative = new int[w * h];
        for (int i = 0; i < grey.length; i++) {
            blurredNegative[i] = Color.rgb(255 - grey[i], 255 - grey[i], 255 - grey[i]);
        }
        // With false, doBlur works on a copy, and its pixels are read back into the same array, so
        // blurredNegative holds the blurred values from here on.
        FastBlur.doBlur(Bitmap.createBitmap(blurredNegative, w, h, Bitmap.Config.ARGB_8888), 8, false)
                .getPixels(blurredNegative, 0, w, 0, 0, w, h);
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // Colour dodge of the grey image with its blurred negative gives the pencil's
            // brightness; each channel is scaled from the photo's brightness to it.
            int pencil = Math.min(255, grey[i] * 255 / Math.max(1, 255 - Color.red(blurredNegative[i])));
            // A floor of 1 avoids dividing by zero where the luminance is 0. Dodge example: grey
            // 100 with a blurred negative of 105 gives 100 * 255 / 150 = 170.
            int scale = Math.max(1, grey[i]);
            int p = pixels[i];
            // Scaling by pencil / grey keeps the hue: red 200 at grey 100 and pencil 170 gives
            // 340, clamped to 255.
            pixels[i] = Color.rgb(Math.min(255, Color.red(p) * pencil / scale),
                    Math.min(255, Color.green(p) * pencil / scale),
                    Math.min(255, Color.blue(p) * pencil / scale));
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
