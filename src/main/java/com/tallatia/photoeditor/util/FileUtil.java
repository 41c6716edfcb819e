/*
 * Picks a fresh file name under the public pictures storage and writes a bitmap to it as a JPEG,
 * reporting through Callback. Callers get a file from getNewFile and pass it to saveImage.
 * saveImage calls the callback on the calling thread, once, after the stream has been closed.
 */
package com.tallatia.photoeditor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.tallatia.photoeditor.interfaces.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files for saved images.
 */
public class FileUtil {

    /**
     * A file that does not exist yet, in the named folder under the device's pictures storage. The
     * folder is created.
     */
    public static File getNewFile(Context context, String folderName) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        // When the folder cannot be created, the FileOutputStream in saveImage throws, and the
        // save is reported through onFailed.
        folder.mkdirs();
        long time = System.currentTimeMillis();
        File file = new File(folder, "IMG_" + time + ".jpg");
        // The name carries the current milliseconds; if it is taken, _1, _2 and so on are added,
        // so IMG_<time>.jpg becomes IMG_<time>_1.jpg. The existence check and the later write are
        // separate steps, so the file is only known to be new at the moment of this call.
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, "IMG_" + time + "_" + i + ".jpg");
        }
        return file;
    }

    /**
     * Saves the bitmap that the ImageView shows.
     */
    public static void saveImage(Context context, ImageView imageView, File file, int quality, Callback callback) {
        // Only a BitmapDrawable works here: any other drawable throws ClassCastException, and a
        // view with no drawable throws NullPointerException.
        saveImage(context, ((BitmapDrawable) imageView.getDrawable()).getBitmap(), file, quality, callback);
    }

    /**
     * Writes the bitmap to the file as a JPEG of the given quality, then reports the saved path,
     * or the failure.
     */
    public static void saveImage(Context context, Bitmap bitmap, File file, int quality, Callback callback) {
        boolean saved;
        try (OutputStream out = new FileOutputStream(file)) {
            // compress returns false when the bitmap cannot be encoded; that result decides which
            // callback runs.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
        }
        if (saved) {
            callback.onSuccess(file.getAbsolutePath());
        } else {
            callback.onFailed();
        }
    }
}
