/*
 * Checks five sketch filters and FastBlur by reading single pixels of tiny bitmaps against values
 * worked out by hand. A flat image gives each filter's no-edge tone, a black and white split shows
 * where lines fall, a red and blue split tests colour keeping, and one white dot tests the blur.
 */
package com.tallatia.photoeditor.sketches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sketch filters and the blur, on small images whose results can be worked out by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class SketchesTest {

    /**
     * 8 x 4 pixels: the left half one colour, the right half another.
     */
    private static Bitmap halves(int left, int right) {
        // 8 x 4 puts the split between columns 3 and 4, so (3, y) and (4, y) are the pixels either
        // side of it.
        Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        for (int x = 4; x < 8; x++) {
            for (int y = 0; y < 4; y++) {
                bitmap.setPixel(x, y, right);
            }
        }
        return bitmap;
    }

    @Test
    public void flatImagesHaveNoLines() {
        Bitmap flat = halves(Color.rgb(200, 100, 40), Color.rgb(200, 100, 40));
        assertEquals(Color.WHITE, new SketchFilter(null, null).getSketchFromBH(flat).getPixel(3, 2));
        assertEquals(Color.WHITE, new SecondSketchFilter().getSimpleSketch(flat).getPixel(3, 2));
        // Grey 123: no stroke, over the light tone 128 + 123 / 2.
        assertEquals(Color.rgb(189, 189, 189), new SketchFilter2(null, null).getSketchFromBH(flat).getPixel(3, 2));
        // Lightened colours, no line.
        assertEquals(Color.rgb(228, 178, 148), new SketchColorFilter(null, null).getSketchFromBH(flat).getPixel(3, 2));
        // Four levels a channel, each at the middle of its level.
        assertEquals(Color.rgb(224, 96, 32), new CSketchFilter(null, null).getSketchFromBH(flat).getPixel(3, 2));
    }

    @Test
    public void edgesAreDrawnDarkWhereTheyAre() {
        Bitmap edge = halves(Color.BLACK, Color.WHITE);
        Bitmap lines = new SketchFilter(null, null).getSketchFromBH(edge);
        // Columns 3 and 4 border the split and turn black, while columns 1 and 6, two columns
        // away, stay white.
        assertEquals(Color.BLACK, lines.getPixel(3, 2));
        assertEquals(Color.BLACK, lines.getPixel(4, 2));
        assertEquals(Color.WHITE, lines.getPixel(1, 2));
        assertEquals(Color.WHITE, lines.getPixel(6, 2));

        Bitmap simple = new SecondSketchFilter().getSimpleSketch(edge);
        // getSimpleSketch darkens only the dark side here: column 3 is black but column 4 stays
        // white.
        assertEquals(Color.BLACK, simple.getPixel(3, 1));
        assertEquals(Color.WHITE, simple.getPixel(4, 1));

        Bitmap shaded = new SketchFilter2(null, null).getSketchFromBH(edge);
        // Only relative: the pixel by the edge must be darker than column 0, with no exact value
        // fixed.
        assertTrue(Color.red(shaded.getPixel(3, 2)) < Color.red(shaded.getPixel(0, 2)));

        Bitmap cartoon = new CSketchFilter(null, null).getSketchFromBH(edge);
        assertEquals(Color.BLACK, cartoon.getPixel(4, 2));
        // Column 4 beside the edge is black; column 7's white falls in the top level, 192 to 255,
        // whose middle is 224.
        assertEquals(Color.rgb(224, 224, 224), cartoon.getPixel(7, 2));
    }

    @Test
    public void colourSketchesKeepThePhotosColours() {
        Bitmap photo = halves(Color.rgb(200, 30, 30), Color.rgb(30, 30, 200));
        for (Bitmap sketch : new Bitmap[]{new SketchColorFilter(null, null).getSketchFromBH(photo),
                new SketchColorFilter2(null, null).getSketchFromBH(photo)}) {
            // Columns 0 and 7 lie at the outer ends of the red and blue halves, and each must keep
            // its own channel strongest.
            int red = sketch.getPixel(0, 1);
            int blue = sketch.getPixel(7, 1);
            assertTrue(Color.red(red) > Color.green(red) && Color.red(red) > Color.blue(red));
            assertTrue(Color.blue(blue) > Color.green(blue) && Color.blue(blue) > Color.red(blue));
        }
    }

    @Test
    public void blurSpreadsByTheRadiusAndWritesInPlaceOnlyWhenAllowed() {
        Bitmap dot = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        dot.eraseColor(Color.BLACK);
        dot.setPixel(4, 4, Color.WHITE);

        Bitmap blurred = FastBlur.doBlur(dot, 2, false);
        assertNotSame(dot, blurred);
        assertEquals(Color.WHITE, dot.getPixel(4, 4));
        // 255 spread over 5 x 5 pixels.
        assertEquals(Color.rgb(10, 10, 10), blurred.getPixel(2, 6));
        // Column 1 is three columns from the dot, beyond radius 2, so nothing reaches it.
        assertEquals(Color.BLACK, blurred.getPixel(1, 4));

        // With true the blur writes into dot and returns it, so its centre falls from 255 to 10
        // too.
        assertSame(dot, FastBlur.doBlur(dot, 2, true));
        assertEquals(Color.rgb(10, 10, 10), dot.getPixel(4, 4));
    }
}
