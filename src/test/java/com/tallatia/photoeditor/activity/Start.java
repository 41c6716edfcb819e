/*
 * Control goes from building the activity, through polling the main looper, to drawing the decor
 * view into a bitmap and saving it as PNG.
 */
package com.tallatia.photoeditor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start, run by the README's start command and not by the tests: it does the host's part. It
 * opens the editing screen on the photo that -Dphoto names, with an EDIT intent whose data is the
 * photo's file URI, runs the main looper until the two-tone image is shown, and writes a picture
 * of the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // new File throws NullPointerException when -Dphoto is not set; a relative path resolves
        // against the working directory.
        Uri photo = Uri.fromFile(new File(System.getProperty("photo")).getAbsoluteFile());
        Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(photo, "image/*");
        FilteredImageActivity activity = Robolectric.buildActivity(FilteredImageActivity.class, intent).setup().get();
        // This is an identity test: the loop ends only once capture() returns the very
        // blackWhiteBitmap object, and it has no time limit.
        while (activity.blackWhiteBitmap == null || activity.gpuimage.capture() != activity.blackWhiteBitmap) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Runs tasks posted during the last pass before the window is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        // createBitmap throws if the laid-out decor view has zero width or height.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File screen = new File("target/screen.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(screen)) {
            // PNG is lossless, so the quality 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The screen: " + screen);
    }
}
