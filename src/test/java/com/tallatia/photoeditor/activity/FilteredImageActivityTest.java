/*
 * Robolectric tests that drive FilteredImageActivity end to end. Each test writes a JPEG with a
 * known colour layout and EXIF orientation, opens the screen on it, and polls the main looper
 * until the two-tone image is shown. It then checks pixels, visibility, saved files, dialogs,
 * toasts and preferences. Some tests also check FileUtil, FullyEditedImage and the effects
 * adapter's locked item directly. waitFor advances the main looper's clock while it polls, so
 * posted and delayed work on the main thread gets to run between checks.
 */
package com.tallatia.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.support.media.ExifInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallatia.photoeditor.R;
import com.tallatia.photoeditor.interfaces.Callback;
import com.tallatia.photoeditor.util.ConnectionDetector;
import com.tallatia.photoeditor.util.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The editing screen's jobs, each started as the host starts the screen: an EDIT intent whose data
 * is the photo's file URI.
 */
@RunWith(RobolectricTestRunner.class)
public class FilteredImageActivityTest {

    /**
     * Index 0 is expected to show orginalImage itself, and the tests tap tile 6 only after
     * Pencil3Bitmap exists. The last two tiles share the simple sketch.
     */
    private static final int[] TILES = {R.id.enhancelayout0, R.id.enhancelayout1, R.id.enhancelayout2,
            R.id.enhancelayout3, R.id.enhancelayout4, R.id.enhancelayout5, R.id.enhancelayout6,
            R.id.enhancelayout7, R.id.enhancelayout8};

    /**
     * Photos and failing save targets go in a folder that JUnit deletes after each test; saves to
     * the public pictures storage do not.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A JPEG whose left half is dark blue and right half light orange, with a grey square in the
     * middle, stored with the given EXIF orientation.
     */
    private File photo(int width, int height, int orientation) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(30, 40, 120));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(240, 200, 150));
        canvas.drawRect(width / 2f, 0, width, height, paint);
        paint.setColor(Color.GRAY);
        // Before JPEG compression, the luminances are about 46 for the blue, 206 for the orange
        // and 136 for the grey square. The square spans 3/8 to 5/8 on each axis.
        canvas.drawRect(width * 3 / 8f, height * 3 / 8f, width * 5 / 8f, height * 5 / 8f, paint);
        File file = folder.newFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // Only the orientation tag changes; the pixels keep their stored layout, so a rotate-90
        // photo of 400 x 300 has to come out 300 x 400 to be upright.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /**
     * A 400 x 300 photo stored sideways, to be turned 90 degrees.
     */
    private File photo() throws IOException {
        return photo(400, 300, ExifInterface.ORIENTATION_ROTATE_90);
    }

    /**
     * Polls the condition until it holds or 60 seconds of real time pass, then fails with "timed
     * out".
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Moves the clock too, so that delayed messages, such as Picasso's, come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            // The real sleep gives background threads time to finish and post their results to the
            // main looper.
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The tests compare this result by identity with the activity's bitmap fields, so they count
     * on capture handing back the bitmap last set. InterruptedException becomes AssertionError so
     * that lambdas can call this.
     */
    private static Bitmap shown(FilteredImageActivity activity) {
        try {
            return activity.gpuimage.capture();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the screen on the photo as the host does and waits until it shows the two-tone image.
     */
    private static FilteredImageActivity open(File photo) {
        return open(Uri.fromFile(photo));
    }

    private static FilteredImageActivity open(Uri photo) {
        Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(photo, "image/*");
        FilteredImageActivity activity = Robolectric.buildActivity(FilteredImageActivity.class, intent).setup().get();
        waitFor(() -> activity.blackWhiteBitmap != null && shown(activity) == activity.blackWhiteBitmap);
        return activity;
    }

    /**
     * How many of the bitmap's pixels have none of the colours.
     */
    private static int pixelsOtherThan(Bitmap bitmap, Integer... colours) {
        // Matching is by exact ARGB value, so a pixel off by one level, or with a different alpha,
        // counts as other. An empty colour list counts every pixel.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return (int) Arrays.stream(pixels).filter(pixel -> !Arrays.asList(colours).contains(pixel)).count();
    }

    private static int visibility(FilteredImageActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * The latest dialog must be an AppCompat AlertDialog. Idling afterwards lets the click's
     * handlers finish before the next assertion.
     */
    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measuring and laying out at 2000 by 200 makes the RecyclerView create holders. A position
     * that does not fit has no holder, and the itemView access then throws NullPointerException.
     */
    private static View effectItem(FilteredImageActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.effectsRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The click may show ringProgressDialog while a style is computed; if it is never shown, the
     * wait ends at once.
     */
    private static void tapTile(FilteredImageActivity activity, int tile) {
        activity.findViewById(TILES[tile]).performClick();
        waitFor(() -> !activity.ringProgressDialog.isShowing());
    }

    /**
     * Valid only for views whose background is a ColorDrawable.
     */
    private static int background(FilteredImageActivity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    @Config(qualifiers = "w800dp-h1000dp")
    public void opensThePhotoUprightAsTwoTone() throws IOException {
        // Stored 1000 x 750 and turned, the photo is 750 x 1000 upright. The shown bitmap is half
        // that, 375 x 500, while the view is laid out at 600 x 800, the same 3:4 shape.
        FilteredImageActivity activity = open(photo(1000, 750, ExifInterface.ORIENTATION_ROTATE_90));

        Bitmap shown = shown(activity);
        assertEquals(375, shown.getWidth());
        assertEquals(500, shown.getHeight());
        // Only exact black and white are allowed, so even the JPEG's softened edges must fall on
        // one side of the threshold.
        assertEquals(0, pixelsOtherThan(shown, Color.BLACK, Color.WHITE));
        // Turned clockwise, the photo's dark left half is on top.
        assertEquals(Color.BLACK, shown.getPixel(187, 50));
        assertEquals(Color.WHITE, shown.getPixel(187, 450));
        // Scaled to the 800 px screen width, inside a square of that size.
        assertEquals(600, activity.gpuimage.getLayoutParams().width);
        assertEquals(800, activity.gpuimage.getLayoutParams().height);
    }

    /**
     * Serves a photo by its name and bytes, with no file path, as a sharing app's provider does.
     */
    public static class NoPathProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets it before
         * registering the provider.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{photo.getName()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The photo's bytes come only through this read-only descriptor.
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void photoWithoutAFilePathOpensThroughTheFallback() throws IOException {
        // UNDEFINED keeps the 400 x 300 layout, so the dark half is on the left at x 50.
        NoPathProvider.photo = photo(400, 300, ExifInterface.ORIENTATION_UNDEFINED);
        // The authority must match the one in the content URI below, or the resolver cannot reach
        // this provider.
        Robolectric.setupContentProvider(NoPathProvider.class, "com.tallatia.photoeditor.test");
        FilteredImageActivity activity = open(Uri.parse("content://com.tallatia.photoeditor.test/photo"));

        Bitmap shown = shown(activity);
        assertEquals(0, pixelsOtherThan(shown, Color.BLACK, Color.WHITE));
        assertEquals(Color.BLACK, shown.getPixel(50, 150));
        assertEquals(Color.WHITE, shown.getPixel(350, 150));
        // gimage, the pencil image's own view, stays hidden while the two-tone image is shown.
        assertEquals(View.GONE, visibility(activity, R.id.gimage));
    }

    @Test
    public void portraitPhotoWithoutRotationKeepsItsShape() throws IOException {
        // With no rotation, orginalImage is 240 x 320, both sides scaled by 0.8. Points x 40 and x
        // 200 lie on either side of the grey square, which spans 90 to 150.
        FilteredImageActivity activity = open(photo(300, 400, ExifInterface.ORIENTATION_UNDEFINED));

        assertEquals(240, activity.orginalImage.getWidth());
        assertEquals(320, activity.orginalImage.getHeight());
        assertEquals(Color.BLACK, shown(activity).getPixel(40, 160));
        assertEquals(Color.WHITE, shown(activity).getPixel(200, 160));
    }

    @Test
    public void thresholdPanelTogglesAndTheReleasedBarSetsTheThreshold() throws IOException {
        FilteredImageActivity activity = open(photo());
        // Pencil3Bitmap is filled in after the screen opens, so the test waits for it before
        // tapping tile 6.
        waitFor(() -> activity.Pencil3Bitmap != null);
        tapTile(activity, 6);
        // The panel starts hidden; one click shows it and the next hides it again.
        activity.controll.performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.controll));
        activity.controll.performClick();
        assertEquals(View.GONE, visibility(activity, R.id.controll));

        SeekBar bar = activity.findViewById(R.id.seekBar);
        Bitmap before = shown(activity);
        bar.setProgress(250);
        // The threshold is applied on release, so onStopTrackingTouch is called by hand, as the
        // end of a drag would call it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // The threshold image is a new bitmap object, so a change of identity marks it as applied.
        waitFor(() -> shown(activity) != before);

        // No pixel of the photo is brighter than 250.
        assertEquals(0, pixelsOtherThan(shown(activity), Color.BLACK));
        // gimage, which tile 6 showed, is hidden again once the threshold image is on the GPU
        // view.
        assertEquals(View.GONE, visibility(activity, R.id.gimage));
    }

    @Test
    public void sketchTilesShowTheirStylesFromTheCacheOrComputed() throws IOException {
        FilteredImageActivity activity = open(photo());
        activity.findViewById(R.id.llSketch).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.horizontalScrollViewSketch));
        assertEquals(View.GONE, visibility(activity, R.id.options));

        // All seven sketch bitmaps are computed after the screen opens; waiting for them lets the
        // first round of taps show cached results.
        waitFor(() -> activity.SketchColorFilter2Bitmap != null && activity.SketchFilterBitmap != null
                && activity.SketchColorFilterBitmap != null && activity.sketchFilter2Bitmap != null
                && activity.CSketchBitmap != null && activity.Pencil3Bitmap != null && activity.secondSketchBitmap != null);
        Bitmap[] cached = new Bitmap[TILES.length];
        for (int tile = 0; tile < TILES.length; tile++) {
            tapTile(activity, tile);
            cached[tile] = shown(activity);
            // Every style keeps orginalImage's size, and the inner loop checks that no two tiles
            // give the same pixels.
            assertEquals(activity.orginalImage.getWidth(), cached[tile].getWidth());
            assertEquals(activity.orginalImage.getHeight(), cached[tile].getHeight());
            for (int other = 0; other < tile; other++) {
                assertFalse(tile + " looks like " + other, cached[tile].sameAs(cached[other]));
            }
        }
        // Tile 0 shows orginalImage itself, not a copy.
        assertSame(activity.orginalImage, cached[0]);
        // The last tile tapped, 8, is marked in lime on both its background and its label, while
        // tile 7 goes back to white.
        int lime = activity.getResources().getColor(R.color.colorLime);
        assertEquals(lime, background(activity, R.id.imagelay8));
        assertEquals(lime, ((TextView) activity.findViewById(R.id.text8)).getCurrentTextColor());
        assertEquals(Color.WHITE, background(activity, R.id.imagelay7));
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.text7)).getCurrentTextColor());

        // With the cache fields cleared, every tile has to compute its style again in the second
        // round.
        activity.SketchColorFilter2Bitmap = activity.SketchFilterBitmap = activity.SketchColorFilterBitmap = null;
        activity.sketchFilter2Bitmap = activity.CSketchBitmap = activity.Pencil3Bitmap = activity.secondSketchBitmap = null;
        for (int tile = 1; tile < TILES.length; tile++) {
            // The tile is clicked once here so the dialog can be checked, then clicked again by
            // tapTile, which waits for the dialog to close.
            activity.findViewById(TILES[tile]).performClick();
            // Tile 8 reuses the simple sketch that tile 7 has just made.
            assertEquals(tile < 8, activity.ringProgressDialog.isShowing());
            // The recomputed image must match the cached one pixel for pixel, so each style gives
            // the same result every time.
            tapTile(activity, tile);
            assertTrue("tile " + tile, shown(activity).sameAs(cached[tile]));
        }
    }

    @Test
    public void overlaysListTheirFolderAndBlendOverTheTwoTone() throws IOException {
        FilteredImageActivity activity = open(photo());
        RecyclerView list = activity.findViewById(R.id.effectsRecyclerView);
        // Each option loads the asset folder at the same index, and the list shows one item per
        // file in that folder.
        String[] folders = {"blend", "nature", "texture", "bubble", "paper"};
        int[] options = {R.id.llBlend, R.id.llNatural, R.id.lltextures, R.id.llbubble, R.id.llpaper};
        for (int i = 0; i < folders.length; i++) {
            activity.findViewById(options[i]).performClick();
            assertEquals(activity.getAssets().list(folders[i]).length, list.getAdapter().getItemCount());
        }
        assertEquals(View.VISIBLE, visibility(activity, R.id.llRecycleEffects));
        assertEquals(View.GONE, visibility(activity, R.id.options));

        // Paper is the last folder opened, so item 2 is paper_2.png, as the check below confirms.
        View item = effectItem(activity, 2);
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) item.findViewById(R.id.thumbnail)).getDrawable()).getBitmap();
        item.performClick();
        GPUImageAlphaBlendFilter blend = (GPUImageAlphaBlendFilter) activity.gpuimage.getFilter();
        // The overlay is applied only as a filter: the image given to the view is still the
        // two-tone bitmap itself.
        assertSame(activity.blackWhiteBitmap, shown(activity));
        assertTrue(blend.getBitmap().sameAs(thumbnail));
        assertTrue(blend.getBitmap().sameAs(BitmapFactory.decodeStream(activity.getAssets().open("paper/paper_2.png"))));
        assertEquals(View.VISIBLE, visibility(activity, R.id.sbLevel));
        ((SeekBar) activity.findViewById(R.id.sbLevel)).setProgress(30);
        // Progress 30 gives a mix of 0.3, the same percentage / 100 rule as FilterAdjuster.adjust.
        assertEquals(0.3f, blend.getMix(), 0.001f);

        // Item 0 resets the view to a plain GPUImageFilter with no overlay.
        effectItem(activity, 0).performClick();
        assertEquals(GPUImageFilter.class, activity.gpuimage.getFilter().getClass());
    }

    @Test
    public void lockedItemAsksForTheVideoUntilRewarded() throws IOException {
        File photo = photo();
        FilteredImageActivity activity = open(photo);
        // Robolectric starts each test with empty preferences, so showVideoAds reads its default
        // of true and item 3 is locked.
        activity.findViewById(R.id.llBlend).performClick();
        assertEquals(View.VISIBLE, effectItem(activity, 3).findViewById(R.id.locked).getVisibility());
        assertEquals(View.GONE, effectItem(activity, 2).findViewById(R.id.locked).getVisibility());

        // Tapping the locked item asks with a dialog, and the negative button only closes it.
        effectItem(activity, 3).performClick();
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        effectItem(activity, 3).performClick();
        // The positive button tries to load the rewarded video, which does not load here. Which
        // message appears depends on whether the machine running the test has an interface up, as
        // ConnectionDetector checks.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        if (ConnectionDetector.isConnectingToInternet()) {
            assertEquals(activity.getString(R.string.failed_to_load_sponsored), ShadowToast.getTextOfLatestToast());
        } else {
            TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
            assertEquals(activity.getString(R.string.no_connection), snackbar.getText().toString());
        }
        // Neither answer applies a filter.
        assertNull(activity.gpuimage.getFilter());

        // onRewarded, called with a null reward item, stores showVideoAds as false; the adapter
        // reads it on the next bind, and the badge is gone.
        activity.onRewarded(null);
        assertEquals(View.GONE, effectItem(activity, 3).findViewById(R.id.locked).getVisibility());
        effectItem(activity, 3).performClick();
        assertTrue(activity.gpuimage.getFilter() instanceof GPUImageAlphaBlendFilter);

        // A new screen opened on the same photo reads the stored preference, so the unlock
        // outlives the activity.
        FilteredImageActivity again = open(photo);
        again.findViewById(R.id.llBlend).performClick();
        assertEquals(View.GONE, effectItem(again, 3).findViewById(R.id.locked).getVisibility());
    }

    @Test
    public void vignetteBakesTheImageInAndFollowsTheLevel() throws IOException {
        FilteredImageActivity activity = open(photo());
        waitFor(() -> activity.Pencil3Bitmap != null);
        tapTile(activity, 6);
        Bitmap before = shown(activity);
        // The vignette is chosen while the pencil tile is shown.
        activity.findViewById(R.id.llvignette).performClick();

        // The pencil bitmap goes to the GPU view as it is, so the capture is the same object as
        // before.
        assertSame(before, shown(activity));
        // The vignette is drawn on the GPU view, so the pencil image's own view makes way for it.
        assertEquals(View.GONE, visibility(activity, R.id.gimage));
        GPUImageVignetteFilter vignette = (GPUImageVignetteFilter) activity.gpuimage.getFilter();
        assertEquals(View.VISIBLE, visibility(activity, R.id.sbLevel));
        // The vignette needs no overlay list, so only the level bar shows.
        assertEquals(View.GONE, visibility(activity, R.id.effectsRecyclerView));
        ((SeekBar) activity.findViewById(R.id.sbLevel)).setProgress(80);
        // Progress 80 moves the vignette's start to 0.8.
        assertEquals(0.8f, vignette.getVignetteStart(), 0.001f);
    }

    @Test
    public void doneSavesThePencilImageAndOpensTheResult() throws IOException {
        FilteredImageActivity activity = open(photo());
        waitFor(() -> activity.Pencil3Bitmap != null);
        tapTile(activity, 6);
        assertEquals(View.VISIBLE, visibility(activity, R.id.gimage));

        // done saves the current image and starts FullyEditedImage, with the path in both
        // imagePath and imageURI and the editor's width and height as extras.
        activity.findViewById(R.id.done).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullyEditedImage.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra("imagePath");
        assertEquals(path, next.getStringExtra("imageURI"));
        assertEquals(activity.width, next.getIntExtra("width", 0));
        assertEquals(activity.height, next.getIntExtra("height", 0));
        File saved = new File(path);
        // The saved file lies in the same folder that FileUtil.getNewFile builds for the name
        // PhotoCollage.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoCollage"),
                saved.getParentFile());
        Bitmap decoded = BitmapFactory.decodeFile(path);
        // The JPEG has the pencil bitmap's own size, not the size of the view.
        assertEquals(activity.Pencil3Bitmap.getWidth(), decoded.getWidth());
        assertEquals(activity.Pencil3Bitmap.getHeight(), decoded.getHeight());
        // The toast is saved_in followed directly by the path, with nothing in between.
        assertEquals(activity.getString(R.string.saved_in) + path, ShadowToast.getTextOfLatestToast());
        // The editor finishes after starting the result screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesPanelsThenAsksToSave() throws IOException {
        FilteredImageActivity activity = open(photo());
        activity.findViewById(R.id.llSketch).performClick();
        // With a panel open, back only closes it and brings the options row back.
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(activity, R.id.horizontalScrollViewSketch));
        assertEquals(View.VISIBLE, visibility(activity, R.id.options));
        activity.findViewById(R.id.llBlend).performClick();
        // The toolbar's home item closes an open panel just as back does.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(View.GONE, visibility(activity, R.id.llRecycleEffects));
        assertEquals(View.VISIBLE, visibility(activity, R.id.options));

        // With no panel open, back asks whether to save. The negative button keeps the screen
        // open; the neutral button leaves without saving and starts nothing.
        activity.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backThenYesSavesTheShownImage() throws IOException {
        FilteredImageActivity activity = open(photo());
        activity.onBackPressed();
        // The positive button saves as done does, at the size of the shown two-tone image, and
        // then finishes.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        Intent next = shadowOf(activity).getNextStartedActivity();
        Bitmap decoded = BitmapFactory.decodeFile(next.getStringExtra("imagePath"));
        assertEquals(shown(activity).getWidth(), decoded.getWidth());
        assertEquals(shown(activity).getHeight(), decoded.getHeight());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theNextScreenShowsTheSavedImage() throws IOException {
        FilteredImageActivity activity = open(photo());
        activity.findViewById(R.id.done).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();

        // The result screen is built from the very intent that done started, so the extras reach
        // it unchanged.
        FullyEditedImage result = Robolectric.buildActivity(FullyEditedImage.class, next).setup().get();
        ImageView image = result.findViewById(R.id.editedImage);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The file holds the full shown bitmap, while the view takes the editor's width and
        // height.
        assertEquals(shown(activity).getWidth(), bitmap.getWidth());
        assertEquals(activity.width, image.getLayoutParams().width);
        assertEquals(activity.height, image.getLayoutParams().height);
    }

    @Test
    public void adsFallBackAndTheLaunchCounterCycles() throws IOException {
        File photo = photo();
        // The activity keeps its launch counter in this preference store, which is empty at the
        // start of each test.
        SharedPreferences adsPref = RuntimeEnvironment.getApplication().getSharedPreferences("adsPref", Context.MODE_PRIVATE);
        open(photo);
        assertEquals(1, adsPref.getInt("showAds", -1));
        open(photo);
        assertEquals(0, adsPref.getInt("showAds", -1));
        ActivityController<FilteredImageActivity> controller = Robolectric.buildActivity(FilteredImageActivity.class,
                new Intent(Intent.ACTION_EDIT, Uri.fromFile(photo))).setup();
        assertEquals(2, adsPref.getInt("showAds", -1));

        FilteredImageActivity activity = controller.get();
        // No ad loads under the test, so the container and the banner are both gone, and each
        // failure is logged under the tag onError.
        assertEquals(View.GONE, visibility(activity, R.id.adViewContainer));
        assertEquals(View.GONE, visibility(activity, R.id.adView));
        assertTrue(ShadowLog.getLogsForTag("onError").stream().anyMatch(log -> log.msg.equals("onAdFailedToLoad")));
        assertNotNull(activity.interstitial);
        assertTrue(ShadowLog.getLogsForTag("onError").stream()
                .anyMatch(log -> log.msg.equals("interstitialAd error onAdFailedToLoad Google")));
        // The activity is taken through pause, stop and destroy, so its teardown also runs while
        // an interstitial exists.
        controller.pause().stop().destroy();
    }

    @Test
    public void twoToneThresholdIsStrictAndKeepsAlpha() {
        Bitmap src = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        // Grey 111 has luminance 110, grey 112 has 111.
        src.setPixel(0, 0, Color.rgb(111, 111, 111));
        src.setPixel(1, 0, Color.rgb(112, 112, 112));
        src.setPixel(2, 0, Color.argb(128, 200, 200, 200));

        // The activity is made with new, not through Robolectric, so the conversion needs none of
        // its views. Luminance equal to the threshold gives black, one above gives white, and
        // alpha 128 passes through unchanged.
        Bitmap out = new FilteredImageActivity().ConvertIntoBlackAndWhite(src, 110);
        assertEquals(Color.BLACK, out.getPixel(0, 0));
        assertEquals(Color.WHITE, out.getPixel(1, 0));
        assertEquals(Color.argb(128, 255, 255, 255), out.getPixel(2, 0));
    }

    @Test
    public void sepiaAndDodgeFollowTheirFormulas() {
        FilteredImageActivity activity = new FilteredImageActivity();
        Bitmap grey = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        grey.setPixel(0, 0, Color.rgb(128, 128, 128));
        // Each channel may be off by one level. The source pixel is checked afterwards to show the
        // conversion leaves its input untouched.
        int sepia = activity.ConvertToSepia(grey).getPixel(0, 0);
        // The values fit rows of sepia weights summing to 1.351, 1.203 and 0.937, each times 128:
        // 173, 154 and 120.
        assertEquals(173, Color.red(sepia), 1);
        assertEquals(154, Color.green(sepia), 1);
        assertEquals(120, Color.blue(sepia), 1);
        assertEquals(Color.rgb(128, 128, 128), grey.getPixel(0, 0));

        Bitmap image = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        Bitmap mask = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        image.setPixel(0, 0, Color.rgb(195, 155, 255));
        mask.setPixel(0, 0, Color.rgb(40, 100, 7));
        int dodged = activity.ColorDodgeBlend(image, mask).getPixel(0, 0);
        // The numbers fit mask * 256 / (255 - image) per channel, capped at 255: red gives 40 *
        // 256 / 60 = 170, green gives 100 * 256 / 100 = 256, capped to 255, and blue, where the
        // image is 255, gives 255.
        assertEquals(Color.rgb(170, 255, 255), dodged);
    }

    @Test
    public void filesAreNewAndAFailedSaveSaysSo() throws IOException {
        File first = FileUtil.getNewFile(RuntimeEnvironment.getApplication(), "PhotoCollage");
        // Creating the first file takes its name, so the next call must return a different, still
        // missing file, even within the same millisecond.
        assertTrue(first.createNewFile());
        File second = FileUtil.getNewFile(RuntimeEnvironment.getApplication(), "PhotoCollage");
        assertFalse(second.exists());

        boolean[] failed = {false};
        // The parent folder missing does not exist, so opening the stream fails and only onFailed
        // runs.
        FileUtil.saveImage(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888),
                new File(folder.getRoot(), "missing/image.jpg"), 100, new Callback() {
                    @Override
                    public void onSuccess(String imagePath) {
                    }

                    @Override
                    public void onFailed() {
                        failed[0] = true;
                    }
                });
        assertTrue(failed[0]);
    }
}
