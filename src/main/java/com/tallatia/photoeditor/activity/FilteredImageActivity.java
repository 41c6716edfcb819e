/*
 * Turns one picked photo into a set of stylized versions and saves the one on screen. onCreate
 * resolves the Intent's Uri to a file path and reads the EXIF rotation. It computes a target size
 * capped at 500 px and decodes a scaled, rotated copy into orginalImage. showOriginalImage then
 * displays a two-tone version, and prepareSketches fills cached sketch bitmaps on background
 * threads. The style buttons swap the GPUImageView's input to a cached or freshly built sketch,
 * while the category panels load asset images whose list position picks an overlay blend drawn
 * over the two-tone image. The done button saves the result and opens FullyEditedImage; prepareAds
 * sets up banner, interstitial and rewarded-video ads, and the video unlocks effect position 3.
 */
package com.tallatia.photoeditor.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.media.ExifInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.tallatia.photoeditor.R;
import com.tallatia.photoeditor.adapter.RecyclerViewEffectsAdapter;
import com.tallatia.photoeditor.interfaces.RecyclerViewClickListener;
import com.tallatia.photoeditor.sketches.ActivityHandler;
import com.tallatia.photoeditor.sketches.CSketchFilter;
import com.tallatia.photoeditor.sketches.FastBlur;
import com.tallatia.photoeditor.sketches.SecondSketchFilter;
import com.tallatia.photoeditor.sketches.SketchColorFilter;
import com.tallatia.photoeditor.sketches.SketchColorFilter2;
import com.tallatia.photoeditor.sketches.SketchFilter;
import com.tallatia.photoeditor.sketches.SketchFilter2;
import com.tallatia.photoeditor.util.ConnectionDetector;
import com.tallatia.photoeditor.util.FileUtil;
import com.tallatia.photoeditor.util.GPUImageFilterTools;
import com.tallatia.photoeditor.util.utils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.NoSuchElementException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Acts as the click listener of the nine style buttons, the effects list callback, the listener of
 * the sbLevel seek bar and the rewarded-video listener, so all of those callbacks end up in
 * methods of this one class and share its fields.
 */
public class FilteredImageActivity extends BaseActivity implements View.OnClickListener, RecyclerViewClickListener, SeekBar.OnSeekBarChangeListener, RewardedVideoAdListener {

    private final String TAG = "FilteredImageActivity";
    TextView doneTV;
    /**
     * Taken from the launching Intent's data in onCreate, and resolved there to a file path; every
     * later decoding step depends on it.
     */
    Uri imageUri;
    /**
     * Target size in pixels, filled by getAspectRatio and read by getResizedOriginalBitmap; both
     * fields are still zero until getAspectRatio has run.
     */
    int targetWidth;
    int targetHeight;
    /**
     * Rotation in degrees derived from the EXIF orientation tag. getImageOrientation also returns
     * this field's current value as its fallback when the file can't be read.
     */
    float imageRotation;
    String imageRealPath;
    GPUImageView gpuimage;
    /**
     * Handed to every sketch filter built in onClick and prepareSketches.
     */
    public ActivityHandler activityHandler;
    /**
     * Replaced by each showProgress call; hideProgress dismisses whichever dialog this field holds
     * at the moment it runs.
     */
    public ProgressDialog ringProgressDialog;
    HorizontalScrollView horizontalScrollViewSketch;
    LinearLayout options, llBlend, llNatural, lltextures, llvignette, llpaper, llbubble,
            llSketch, llRecycleEffects, llControll;
    RecyclerView effectsRecyclerView;
    boolean imageSet;
    /**
     * Cache of computed styles, one field per style button. Each is filled once, either by a
     * prepareSketches thread or by the first tap on its button, and is reused on later taps;
     * onDestroy recycles them. blackWhiteBitmap works differently: every threshold change rebuilds
     * it, and it is the base image that the overlay blend effects draw on.
     */
    Bitmap secondSketchBitmap = null, CSketchBitmap = null, sketchFilter2Bitmap = null,
            SketchColorFilterBitmap = null, SketchFilterBitmap = null, SketchColorFilter2Bitmap = null,
            Pencil3Bitmap = null, blackWhiteBitmap = null;

    InterstitialAd interstitial;
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * The decoded, subsampled, scaled and EXIF-rotated photo. Every sketch, the two-tone image and
     * button 0 start from it. After onCreate the file is read again only when this field is still
     * null at the start of prepareSketches.
     */
    Bitmap orginalImage = null;
    /**
     * Size of the image after scaleImage has fitted it to the screen width. It sets the GPU view's
     * layout size and is passed on to FullyEditedImage as the height and width extras.
     */
    int height, width;
    /**
     * sketchedImageView shows a plain bitmap in place of the GPU view. Whether it is visible
     * decides which of the two the done button saves.
     */
    ImageView sketchedImageView = null, controll;
    SeekBar sbLevel;
    Toolbar myToolbar;
    private TextView text0, text1, text2, text3, text4, text5, text6, text7, text8;

    private RelativeLayout imagelay0, imagelay1, imagelay2, imagelay3, imagelay4, imagelay5, imagelay6, imagelay7, imagelay8;

    /**
     * Set when the user agrees to watch a sponsored video. The load callbacks then show the ad or
     * report a load failure. It stays false for the silent load started in prepareAds.
     */
    boolean showVideoAds = false;
    /**
     * Set to 0 by prepareAds on every third creation of this screen, as traced in that method.
     */
    private int showAdd = 2;
    /**
     * Adjuster for mFilter. onProgressChanged forwards sbLevel's progress to it, and it is
     * replaced whenever mFilter changes.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    /**
     * Open asset streams for the folder picked last. The effects adapter gets this same list
     * object, so a tapped list position indexes straight into it.
     */
    private ArrayList<InputStream> effectsList = new ArrayList<>();
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Current GPU filter, chosen through the vignette panel or an item in the effects list.
     */
    public GPUImageFilter mFilter;
    AdView myAdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filtered_image_activity);

        myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // getSupportActionBar can return null when no action bar is attached. The catch keeps the
        // screen working without the title and the up arrow.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.art_maker));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The done button sits inside the toolbar layout, so it is looked up through the toolbar
        // rather than the activity.
        doneTV = myToolbar.findViewById(R.id.done);
        options = findViewById(R.id.options);
        llRecycleEffects = findViewById(R.id.llRecycleEffects);
        horizontalScrollViewSketch = findViewById(R.id.horizontalScrollViewSketch);
        llControll = findViewById(R.id.controll);
        controll = findViewById(R.id.imageViewBlackWhiteController);
        // Toggles the threshold panel llControll, which holds the two-tone seek bar.
        controll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llControll.getVisibility() == View.VISIBLE) {
                    llControll.setVisibility(View.GONE);
                } else {
                    llControll.setVisibility(View.VISIBLE);
                }
            }
        });
        // Its progress is the threshold passed to ConvertIntoBlackAndWhite. The first pass in
        // showOriginalImage uses 110, whatever this bar's position is.
        AppCompatSeekBar blackWhiteSeekBar = findViewById(R.id.seekBar);
        // Only releasing this bar does any work. Dragging changes nothing until the finger lifts,
        // so the full-image pass runs once per gesture.
        blackWhiteSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Hiding the static view makes the GPU view, which receives the new image, the one
                // that shows and the one the done button captures.
                sketchedImageView.setVisibility(View.GONE);
                showProgress();
                // The per-pixel threshold pass runs off the UI thread, and its result comes back
                // through runOnUiThread so the view is updated on the UI thread. Example: progress
                // 150 turns every pixel whose weighted luminance is above 150 white and all others
                // black.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        blackWhiteBitmap = ConvertIntoBlackAndWhite(orginalImage, seekBar.getProgress());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gpuimage.setImage(blackWhiteBitmap);
                                hideProgress();
                            }
                        });

                    }
                }).start();
            }
        });
        llSketch = findViewById(R.id.llSketch);
        llBlend = findViewById(R.id.llBlend);
        llNatural = findViewById(R.id.llNatural);
        lltextures = findViewById(R.id.lltextures);
        llvignette = findViewById(R.id.llvignette);
        llpaper = findViewById(R.id.llpaper);
        llbubble = findViewById(R.id.llbubble);
        sbLevel = findViewById(R.id.sbLevel);
        sbLevel.setOnSeekBarChangeListener(this);
        // The effects list scrolls sideways, and setHasFixedSize declares that its own size
        // doesn't depend on the adapter's contents.
        effectsRecyclerView = findViewById(R.id.effectsRecyclerView);
        LinearLayoutManager effectListManager = new LinearLayoutManager(FilteredImageActivity.this, LinearLayoutManager.HORIZONTAL, false);
        effectsRecyclerView.setLayoutManager(effectListManager);
        effectsRecyclerView.setHasFixedSize(true);

        // Opens the sketch style strip and hides the threshold toggle and panel, because the
        // sketches start from orginalImage and not from the two-tone image.
        llSketch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llControll.setVisibility(View.GONE);
                controll.setVisibility(View.GONE);
                resetOptionsViews(llSketch);
            }
        });
        // The five category panels share one pattern. Each shows the effects list and the
        // threshold toggle, and hides the sketch strip, the seek bar and the main options. It then
        // refills effectsList from an asset folder and binds a new adapter to it. The refill has
        // to run before the adapter is built, because the adapter takes the list itself.
        llBlend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llRecycleEffects.setVisibility(View.VISIBLE);
                effectsRecyclerView.setVisibility(View.VISIBLE);
                controll.setVisibility(View.VISIBLE);
                horizontalScrollViewSketch.setVisibility(View.GONE);
                sbLevel.setVisibility(View.GONE);
                options.setVisibility(View.GONE);
                loadStickerFromAsset("blend");
                // The type argument 3 is passed in the same way by all five category panels.
                RecyclerViewEffectsAdapter effectsAdapter = new RecyclerViewEffectsAdapter(FilteredImageActivity.this, effectsList, 3);
                effectsRecyclerView.setAdapter(effectsAdapter);
                utils.SlideDown(options, FilteredImageActivity.this);
                utils.SlideUP(llRecycleEffects, FilteredImageActivity.this);
            }
        });

        // Same steps as the blend panel, with the assets taken from the nature folder.
        llNatural.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llRecycleEffects.setVisibility(View.VISIBLE);
                controll.setVisibility(View.VISIBLE);
                effectsRecyclerView.setVisibility(View.VISIBLE);
                horizontalScrollViewSketch.setVisibility(View.GONE);
                sbLevel.setVisibility(View.GONE);
                options.setVisibility(View.GONE);
                loadStickerFromAsset("nature");
                RecyclerViewEffectsAdapter effectsAdapter = new RecyclerViewEffectsAdapter(FilteredImageActivity.this, effectsList, 3);
                effectsRecyclerView.setAdapter(effectsAdapter);
                utils.SlideDown(options, FilteredImageActivity.this);
                utils.SlideUP(llRecycleEffects, FilteredImageActivity.this);
            }
        });
        // Same steps as the blend panel, with the assets taken from the texture folder.
        lltextures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llRecycleEffects.setVisibility(View.VISIBLE);
                effectsRecyclerView.setVisibility(View.VISIBLE);
                controll.setVisibility(View.VISIBLE);
                horizontalScrollViewSketch.setVisibility(View.GONE);
                sbLevel.setVisibility(View.GONE);
                options.setVisibility(View.GONE);
                loadStickerFromAsset("texture");
                RecyclerViewEffectsAdapter effectsAdapter = new RecyclerViewEffectsAdapter(FilteredImageActivity.this, effectsList, 3);
                effectsRecyclerView.setAdapter(effectsAdapter);
                utils.SlideDown(options, FilteredImageActivity.this);
                utils.SlideUP(llRecycleEffects, FilteredImageActivity.this);
            }
        });
        // Same steps as the blend panel, with the assets taken from the bubble folder.
        llbubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llRecycleEffects.setVisibility(View.VISIBLE);
                effectsRecyclerView.setVisibility(View.VISIBLE);
                controll.setVisibility(View.VISIBLE);
                horizontalScrollViewSketch.setVisibility(View.GONE);
                sbLevel.setVisibility(View.GONE);
                options.setVisibility(View.GONE);
                loadStickerFromAsset("bubble");
                RecyclerViewEffectsAdapter effectsAdapter = new RecyclerViewEffectsAdapter(FilteredImageActivity.this, effectsList, 3);
                effectsRecyclerView.setAdapter(effectsAdapter);
                utils.SlideDown(options, FilteredImageActivity.this);
                utils.SlideUP(llRecycleEffects, FilteredImageActivity.this);
            }
        });

        // Same steps as the blend panel, with the assets taken from the paper folder.
        llpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llRecycleEffects.setVisibility(View.VISIBLE);
                controll.setVisibility(View.VISIBLE);
                effectsRecyclerView.setVisibility(View.VISIBLE);
                horizontalScrollViewSketch.setVisibility(View.GONE);
                sbLevel.setVisibility(View.GONE);
                options.setVisibility(View.GONE);
                loadStickerFromAsset("paper");
                RecyclerViewEffectsAdapter effectsAdapter = new RecyclerViewEffectsAdapter(FilteredImageActivity.this, effectsList, 3);
                effectsRecyclerView.setAdapter(effectsAdapter);
                utils.SlideDown(options, FilteredImageActivity.this);
                utils.SlideUP(llRecycleEffects, FilteredImageActivity.this);
            }
        });

        // The vignette builds on what is on screen now. capture renders the current image with the
        // current filter into a bitmap, and that bitmap becomes the new input before the vignette
        // filter replaces the old one. Without this step, a blend or pass-through filter chosen
        // earlier would be dropped instead of staying under the vignette.
        llvignette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    gpuimage.setImage(gpuimage.capture());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sketchedImageView.setVisibility(View.GONE);
                effectsRecyclerView.setVisibility(View.GONE);
                horizontalScrollViewSketch.setVisibility(View.GONE);
                options.setVisibility(View.GONE);
                llRecycleEffects.setVisibility(View.VISIBLE);
                sbLevel.setVisibility(View.VISIBLE);
                controll.setVisibility(View.VISIBLE);
                // Passes no asset stream, unlike the blend effects in recyclerViewListClicked. The
                // new adjuster lets sbLevel, now visible, drive the vignette strength through
                // onProgressChanged.
                mFilter = GPUImageFilterTools.createFilterForColorType(
                        GPUImageFilterTools.FilterColorType.VIGNETTE,
                        null,
                        FilteredImageActivity.this);
                gpuimage.setFilter(mFilter);
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);

            }
        });

        // Saves the visible result to a new file from FileUtil.getNewFile. On success it opens
        // FullyEditedImage with the saved path and the scaled width and height, then finishes so
        // that back doesn't return here.
        doneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final File file = FileUtil.getNewFile(FilteredImageActivity.this, "PhotoCollage");
                // Apart from the initial load, the static view becomes visible only in the cached
                // branch of button 6. In that case its bitmap is saved; otherwise the GPU view is
                // captured with its current filter applied.
                if (sketchedImageView.getVisibility() == View.VISIBLE) {
                    try {
                        FileUtil.saveImage(getApplicationContext(), sketchedImageView, file, 100, new com.tallatia.photoeditor.interfaces.Callback() {
                            @Override
                            public void onSuccess(String imagePath) {
                                Log.i(TAG, "the path is " + file.getAbsolutePath());
                                Toast.makeText(FilteredImageActivity.this, getString(R.string.saved_in) + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(FilteredImageActivity.this, FullyEditedImage.class);
                                intent.putExtra("imageURI", file.getAbsolutePath());
                                intent.putExtra("imagePath", imagePath);
                                intent.putExtra("height", height);
                                intent.putExtra("width", width);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onFailed() {
                                Toast.makeText(FilteredImageActivity.this, R.string.save_failed, Toast.LENGTH_LONG).show();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // If capture throws InterruptedException, nothing is saved and neither
                        // callback runs.
                        FileUtil.saveImage(getApplicationContext(), gpuimage.capture(), file, 100, new com.tallatia.photoeditor.interfaces.Callback() {
                            @Override
                            public void onSuccess(String imagePath) {
                                Log.i(TAG, "the path is " + file.getAbsolutePath());
                                Toast.makeText(FilteredImageActivity.this, getString(R.string.saved_in) + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(FilteredImageActivity.this, FullyEditedImage.class);
                                intent.putExtra("imageURI", file.getAbsolutePath());
                                intent.putExtra("imagePath", imagePath);
                                intent.putExtra("height", height);
                                intent.putExtra("width", width);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onFailed() {
                                Toast.makeText(FilteredImageActivity.this, R.string.save_failed, Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The interstitial runs right after saveImage returns; it is not tied to onSuccess.
                // The Facebook interstitial is tried first. The AdMob interstitial exists only
                // after the Facebook one reported an error.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }
            }
        });
        sketchedImageView = findViewById(R.id.gimage);
        gpuimage = findViewById(R.id.gpuimage);
        // Every later step depends on this Uri resolving to a readable file path; when it doesn't,
        // the Picasso fallback below takes over.
        imageUri = getIntent().getData();
        activityHandler = new ActivityHandler(this, FilteredImageActivity.this);
        try {
            // Order matters: the orientation and the target size must be known before decoding,
            // because getResizedOriginalBitmap reads targetWidth and targetHeight.
            imageRealPath = getRealPathFromURI(imageUri);
            imageRotation = getImageOrientation(imageRealPath);
            getAspectRatio(imageRealPath);
            orginalImage = getResizedOriginalBitmap(imageRealPath, imageRotation);
            sketchedImageView.setImageBitmap(orginalImage);
            // With no bitmap, scaleImage throws and the fallback below takes over.
            showOriginalImage();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the image is loaded through Picasso without memory caching. The
            // decode is then retried once Picasso reports success, and where it still fails,
            // Picasso's bitmap is used. The image is shown only then.
            Picasso.with(this)
                    .load(imageUri)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(sketchedImageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            try {
                                imageRealPath = getRealPathFromURI(imageUri);
                                imageRotation = getImageOrientation(imageRealPath);
                                getAspectRatio(imageRealPath);
                                orginalImage = getResizedOriginalBitmap(imageRealPath, imageRotation);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (orginalImage == null) {
                                orginalImage = ((BitmapDrawable) sketchedImageView.getDrawable()).getBitmap();
                            }
                            sketchedImageView.setImageBitmap(orginalImage);
                            showOriginalImage();
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }

        // The nine style buttons. resetViews recolors each one's imagelay background and text
        // label to mark the selected button.
        imagelay0 = findViewById(R.id.imagelay0);
        imagelay1 = findViewById(R.id.imagelay1);
        imagelay2 = findViewById(R.id.imagelay2);
        imagelay3 = findViewById(R.id.imagelay3);
        imagelay4 = findViewById(R.id.imagelay4);
        imagelay5 = findViewById(R.id.imagelay5);
        imagelay6 = findViewById(R.id.imagelay6);
        imagelay7 = findViewById(R.id.imagelay7);
        imagelay8 = findViewById(R.id.imagelay8);

        text0 = findViewById(R.id.text0);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        text4 = findViewById(R.id.text4);
        text5 = findViewById(R.id.text5);
        text6 = findViewById(R.id.text6);
        text7 = findViewById(R.id.text7);
        text8 = findViewById(R.id.text8);

        ImageView img_0 = findViewById(R.id.btn_sketch0);
        // This thumbnail takes orginalImage as it is at this point. A bitmap decoded later by the
        // Picasso fallback is never set on it.
        img_0.setImageBitmap(orginalImage);
        LinearLayout enhancelayout2 = findViewById(R.id.enhancelayout2);
        LinearLayout enhancelayout0 = findViewById(R.id.enhancelayout0);

        LinearLayout enhancelayout1 = findViewById(R.id.enhancelayout1);
        LinearLayout enhancelayout3 = findViewById(R.id.enhancelayout3);

        LinearLayout enhancelayout7 = findViewById(R.id.enhancelayout7);
        LinearLayout enhancelayout5 = findViewById(R.id.enhancelayout5);

        LinearLayout enhancelayout4 = findViewById(R.id.enhancelayout4);
        LinearLayout enhancelayout6 = findViewById(R.id.enhancelayout6);
        LinearLayout enhancelayout8 = findViewById(R.id.enhancelayout8);

        // All nine buttons go to onClick, which tells them apart by view id.
        enhancelayout0.setOnClickListener(this);
        enhancelayout2.setOnClickListener(this);

        enhancelayout1.setOnClickListener(this);
        enhancelayout7.setOnClickListener(this);
        enhancelayout5.setOnClickListener(this);


        enhancelayout4.setOnClickListener(this);
        enhancelayout3.setOnClickListener(this);
        enhancelayout6.setOnClickListener(this);
        enhancelayout8.setOnClickListener(this);

        prepareAds();
    }

    /**
     * Sizes both views to the decoded image, shows it, then starts the two-tone pass and the
     * sketches. It runs once orginalImage is set, from onCreate or from the Picasso fallback.
     */
    private void showOriginalImage() {
        // scaleImage fits the static view to the screen width and stores the scaled size in width
        // and height. The next lines copy that size onto the GPU view so both views share one box.
        // It throws NoSuchElementException when the view has no drawable.
        scaleImage(sketchedImageView);

        RelativeLayout.LayoutParams svParams = (RelativeLayout.LayoutParams) gpuimage.getLayoutParams();
        svParams.width = width;
        svParams.height = height;
        gpuimage.setLayoutParams(svParams);

        // CENTER_INSIDE keeps the whole image inside that box without cropping it.
        gpuimage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuimage.setImage(orginalImage);
        sketchedImageView.setVisibility(View.GONE);
        showProgress();
        // First two-tone pass, with threshold 110. Its result is what the GPU view shows first,
        // and it is also the base that the overlay blends draw on.
        new Thread(new Runnable() {
            @Override
            public void run() {

                blackWhiteBitmap = ConvertIntoBlackAndWhite(orginalImage, 110);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gpuimage.setImage(blackWhiteBitmap);
                        hideProgress();
                    }
                });

            }
        }).start();

        // Runs right after the two-tone thread has started, so the sketch threads run alongside
        // it.
        prepareSketches();
    }

    /**
     * Reduces the image to pure black and white and keeps each pixel's alpha. Luminance is 0.2989
     * R + 0.5870 G + 0.1140 B, truncated to an int. Example: (200, 100, 50) gives 59.78 + 58.70 +
     * 5.70 = 124.18, so 124, which is white at threshold 110 and black at threshold 124 or more.
     * The output uses the source's config. The result is also stored in blackWhiteBitmap, so a
     * caller running on another thread writes that field too.
     */
    public Bitmap ConvertIntoBlackAndWhite(Bitmap src, int progressvalue) {
        // image size
        int width = src.getWidth();
        int height = src.getHeight();
        // create output bitmap
        Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());
        // color information
        int A, R, G, B;
        int pixel;

        // scan through every single pixel

        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                // get one pixel color
                pixel = src.getPixel(x, y);
                // retrieve color of all channels
                A = Color.alpha(pixel);
                R = Color.red(pixel);
                G = Color.green(pixel);
                B = Color.blue(pixel);
                // take conversion up to one single value by calculating
                // pixel intensity.
                R = G = B = (int) (0.2989 * R + 0.5870 * G + 0.1140 * B);

                int color;

                // A luminance equal to the threshold counts as dark. At threshold 0, only pixels
                // with luminance 0 stay black.
                if (R > progressvalue) {
                    color = 255;
                } else {
                    color = 0;
                }


                // set new pixel color to output bitmap
                bmOut.setPixel(x, y, Color.argb(A, color, color, color));
            }
        }

        blackWhiteBitmap = bmOut;
        // return final image
        return bmOut;
    }


    /**
     * Clears the highlight from all nine style buttons, giving each a white background and a white
     * label, then marks the passed pair in lime, so exactly one button looks selected.
     */
    private void resetViews(RelativeLayout imagelay, TextView textimage) {
        imagelay0.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        imagelay1.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        imagelay2.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        imagelay3.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        imagelay4.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        imagelay5.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        imagelay6.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        imagelay7.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        imagelay8.setBackgroundColor(getResources().getColor(R.color.colorWhite));

        text0.setTextColor(getResources().getColor(R.color.colorWhite));
        text1.setTextColor(getResources().getColor(R.color.colorWhite));
        text2.setTextColor(getResources().getColor(R.color.colorWhite));
        text3.setTextColor(getResources().getColor(R.color.colorWhite));
        text4.setTextColor(getResources().getColor(R.color.colorWhite));
        text5.setTextColor(getResources().getColor(R.color.colorWhite));
        text6.setTextColor(getResources().getColor(R.color.colorWhite));
        text7.setTextColor(getResources().getColor(R.color.colorWhite));
        text8.setTextColor(getResources().getColor(R.color.colorWhite));

        imagelay.setBackgroundColor(getResources().getColor(R.color.colorLime));
        textimage.setTextColor(getResources().getColor(R.color.colorLime));


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed. It therefore closes open panels or
        // asks about saving, rather than leaving at once.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Every style button first resets the GPU view to a pass-through filter, whose fragment
        // shader copies the texture unchanged. This way a blend or vignette chosen earlier doesn't
        // stay applied over the new style.
        gpuimage.setFilter(new GPUImageFilter(
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",

                "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}"));

        // Hides the static view so that the GPU view, which receives the new image, is what shows
        // and what the done button captures.
        sketchedImageView.setVisibility(View.GONE);


        switch (v.getId()) {
            // Button 0 brings back the decoded photo itself.
            case R.id.enhancelayout0:
                resetViews(imagelay0, text0);
                gpuimage.setImage(orginalImage);
                break;


            // Buttons 1 to 5 follow one pattern. If prepareSketches or an earlier tap has already
            // filled the cache field, the bitmap is reused. Otherwise an AsyncTask shows the
            // progress dialog, reads orginalImage on the UI thread in onPreExecute, builds the
            // sketch in doInBackground, stores it in the field and shows it in onPostExecute.
            case R.id.enhancelayout1:
                resetViews(imagelay1, text1);

                if (SketchColorFilter2Bitmap != null) {
                    gpuimage.setImage(SketchColorFilter2Bitmap);
                } else {
                    final SketchColorFilter2 sketchColorFilter2 = new SketchColorFilter2(FilteredImageActivity.this, activityHandler);
                    new AsyncTask<Void, Void, String>() {
                        Bitmap bitmap1;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            showProgress();
                            bitmap1 = orginalImage;

                        }

                        @Override
                        protected String doInBackground(Void... voids) {
                            // A tap that comes before the prepareSketches thread for this style
                            // has finished finds the field null and builds the same style again.
                            // Whichever thread assigns last leaves its bitmap in the field.
                            SketchColorFilter2Bitmap = sketchColorFilter2.getSketchFromBH(bitmap1);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            gpuimage.setImage(SketchColorFilter2Bitmap);
                            hideProgress();
                        }
                    }.execute();
                }

                break;


            case R.id.enhancelayout2:
                resetViews(imagelay2, text2);

                if (SketchFilterBitmap != null) {
                    gpuimage.setImage(SketchFilterBitmap);
                } else {
                    final SketchFilter sketchFilter = new SketchFilter(FilteredImageActivity.this, activityHandler);
                    new AsyncTask<Void, Void, String>() {
                        Bitmap bitmap1;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            showProgress();
                            bitmap1 = orginalImage;

                        }

                        @Override
                        protected String doInBackground(Void... voids) {
                            SketchFilterBitmap = sketchFilter.getSketchFromBH(bitmap1);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            gpuimage.setImage(SketchFilterBitmap);
                            hideProgress();
                        }
                    }.execute();
                }

                break;


            case R.id.enhancelayout3:
                resetViews(imagelay3, text3);

                if (SketchColorFilterBitmap != null) {
                    gpuimage.setImage(SketchColorFilterBitmap);
                } else {
                    final SketchColorFilter sketchColorFilter = new SketchColorFilter(FilteredImageActivity.this, activityHandler);
                    new AsyncTask<Void, Void, String>() {
                        Bitmap bitmap1;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            showProgress();
                            bitmap1 = orginalImage;

                        }

                        @Override
                        protected String doInBackground(Void... voids) {
                            SketchColorFilterBitmap = sketchColorFilter.getSketchFromBH(bitmap1);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            gpuimage.setImage(SketchColorFilterBitmap);
                            hideProgress();
                        }
                    }.execute();
                }

                break;

            case R.id.enhancelayout4:
                resetViews(imagelay4, text4);

                if (sketchFilter2Bitmap != null) {
                    gpuimage.setImage(sketchFilter2Bitmap);
                } else {
                    final SketchFilter2 sketchFilter2 = new SketchFilter2(FilteredImageActivity.this, activityHandler);
                    new AsyncTask<Void, Void, String>() {
                        Bitmap bitmap1;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            showProgress();
                            bitmap1 = orginalImage;

                        }

                        @Override
                        protected String doInBackground(Void... voids) {
                            sketchFilter2Bitmap = sketchFilter2.getSketchFromBH(bitmap1);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            gpuimage.setImage(sketchFilter2Bitmap);
                            hideProgress();
                        }
                    }.execute();
                }

                break;

            case R.id.enhancelayout5:
                resetViews(imagelay5, text5);

                if (CSketchBitmap != null) {
                    gpuimage.setImage(CSketchBitmap);
                } else {
                    final CSketchFilter cSketchFilter = new CSketchFilter(FilteredImageActivity.this, activityHandler);
                    new AsyncTask<Void, Void, String>() {
                        Bitmap bitmap1;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            showProgress();
                            bitmap1 = orginalImage;

                        }

                        @Override
                        protected String doInBackground(Void... voids) {
                            CSketchBitmap = cSketchFilter.getSketchFromBH(bitmap1);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            gpuimage.setImage(CSketchBitmap);
                            hideProgress();
                        }
                    }.execute();
                }

                break;

            // Button 6 builds a pencil sketch in four stages: a grayscale copy, an inverted copy
            // blurred with radius 7, a colour dodge of the blurred negative with the grayscale,
            // and a final grayscale pass.
            case R.id.enhancelayout6:
                resetViews(imagelay6, text6);

                // The cached branch also puts the bitmap into the static view and makes that view
                // visible. The done button then saves that view's bitmap instead of a GPU capture.
                if (Pencil3Bitmap != null) {

                    sketchedImageView.setImageBitmap(Pencil3Bitmap);
                    sketchedImageView.setVisibility(View.VISIBLE);
                    gpuimage.setImage(Pencil3Bitmap);
                    Log.i(TAG, "000");
                } else {

                    new AsyncTask<Void, Void, String>() {
                        Bitmap bitmap1;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            showProgress();
                            bitmap1 = orginalImage;
                            Log.i(TAG, "111");
                        }

                        @Override
                        protected String doInBackground(Void... voids) {

                            // The blurred negative is the base and the grayscale is the blend
                            // layer in ColorDodgeBlend. Where the negative is bright, meaning the
                            // original was dark, the dodge darkens less, which leaves thin lines
                            // along edges.
                            Bitmap b = toGrayscale(bitmap1);
                            Bitmap c = invert(b);
                            c = FastBlur.doBlur(c, 7, false);
                            b = ColorDodgeBlend(c, b);
                            b = toGrayscale(b);
                            Pencil3Bitmap = b;
                            Log.i(TAG, "222");
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            Log.i(TAG, "333");
                            gpuimage.setImage(Pencil3Bitmap);
                            hideProgress();
                        }
                    }.execute();
                }

                break;

            // Button 7 uses SecondSketchFilter's simple sketch. The same cached bitmap is also the
            // input to button 8's sepia style.
            case R.id.enhancelayout7:
                resetViews(imagelay7, text7);


                if (secondSketchBitmap != null) {
                    gpuimage.setImage(secondSketchBitmap);
                } else {
                    new AsyncTask<Void, Void, String>() {
                        Bitmap bitmap1;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            showProgress();
                            bitmap1 = orginalImage;

                        }

                        @Override
                        protected String doInBackground(Void... voids) {
                            secondSketchBitmap = new SecondSketchFilter().getSimpleSketch(bitmap1);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            gpuimage.setImage(secondSketchBitmap);
                            hideProgress();
                        }
                    }.execute();

                }

                break;

            // Button 8 tints the button 7 sketch with ConvertToSepia. The sketch is cached and
            // shared with button 7, but the sepia result is not, so each tap runs the colour
            // matrix again. When the sketch is missing, both steps run in the background and the
            // sketch is stored for button 7.
            case R.id.enhancelayout8:
                resetViews(imagelay8, text8);

                if (secondSketchBitmap != null) {
                    gpuimage.setImage(ConvertToSepia(secondSketchBitmap));
                } else {
                    new AsyncTask<Void, Void, String>() {
                        Bitmap bitmap1;
                        Bitmap sepiaBitmap;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            showProgress();
                            bitmap1 = orginalImage;

                        }

                        @Override
                        protected String doInBackground(Void... voids) {
                            secondSketchBitmap = new SecondSketchFilter().getSimpleSketch(bitmap1);
                            sepiaBitmap = ConvertToSepia(secondSketchBitmap);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            gpuimage.setImage(sepiaBitmap);
                            hideProgress();
                        }
                    }.execute();


                }

                break;
        }
    }

    /**
     * Function to show the progress bar dialog while sketching is in progress
     */
    public void showProgress() {
        try {
            ringProgressDialog = new ProgressDialog(FilteredImageActivity.this);
            ringProgressDialog.setMessage(getString(R.string.sketching));
            // Not cancelable, so the user can't close it while a background task is still writing
            // its result. Only hideProgress dismisses it.
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function to hide the progress bar dialog after sketching completed.
     */
    private void hideProgress() {
        try {
            // Posted to the UI thread so background threads can call it; calls from onPostExecute
            // are already on that thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!imageSet) {
                        imageSet = true;
                    }
                    // The field stays null until the first showProgress call.
                    if (ringProgressDialog != null)
                        ringProgressDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a sepia copy. The input isn't changed, because the colour matrix is drawn onto an
     * ARGB_8888 copy. Each of the first three rows gives one output channel from R, G and B,
     * capped at 255, and alpha passes through. Example: gray 100 gives about 135, 120 and 94,
     * since the rows sum to 1.351, 1.203 and 0.937.
     */
    public Bitmap ConvertToSepia(Bitmap bitmap) {
        ColorMatrix colorMatrix_Sepia = new ColorMatrix();
        colorMatrix_Sepia.set(new float[]{
                .393f, .769f, .189f, 0, 0,
                .349f, .686f, .168f, 0, 0,
                .272f, .534f, .131f, 0, 0,
                0f, 0f, 0f, 1f, 0f,
                0f, 0f, 0f, 0f, 1f
        });

        ColorFilter colorFilter_Sepia = new ColorMatrixColorFilter(
                colorMatrix_Sepia);

        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        Paint paint_Sepia = new Paint();
        paint_Sepia.setColorFilter(colorFilter_Sepia);

        // Drawing the mutable copy through the filtered paint onto a canvas over that same copy
        // applies the colour matrix in place.
        Canvas myCanvas_Sepia = new Canvas(bitmap);
        myCanvas_Sepia.drawBitmap(bitmap, 0, 0, paint_Sepia);
        return bitmap;
    }

    /**
     * Draws the image through a saturation-0 colour matrix into a new RGB_565 bitmap and leaves
     * the input untouched. That config has no alpha channel, so transparent areas end up as the
     * new bitmap's black background, and colour depth drops to 5-6-5 bits.
     */
    public Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap
                .createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Returns a colour negative in a new ARGB_8888 copy. XOR with 0x00FFFFFF flips the three
     * colour bytes and keeps alpha, so each channel becomes 255 minus itself: 0xFF102030 becomes
     * 0xFFEFDFCF.
     */
    public Bitmap invert(Bitmap original) {
        // Create mutable Bitmap to invert, argument true makes it mutable
        Bitmap inversion = original.copy(Bitmap.Config.ARGB_8888, true);

        // Get info about Bitmap
        int width = inversion.getWidth();
        int height = inversion.getHeight();
        // width times height is the pixel count for the bulk getPixels and setPixels calls. A
        // stride of width packs the rows back to back in the array.
        int n = width * height;

        int pixels[] = new int[n];
        inversion.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < n; i++) {
            // Flip the colour bits, keep the alpha bits
            pixels[i] ^= 0x00FFFFFF;
        }

        // Set pixels to inverted values, return final image
        inversion.setPixels(pixels, 0, width, 0, 0, width, height);

        return inversion;
    }

    /**
     * Colour-dodges layer into source pixel by pixel and returns the result in a mutable copy of
     * source; neither input is changed. Both buffers are read in step, one pixel from each per
     * output pixel, so the two bitmaps need the same size. Each channel is colordodge of the layer
     * value over the source value, and alpha is forced to 255.
     */
    public Bitmap ColorDodgeBlend(Bitmap source, Bitmap layer) {
        Bitmap base = source.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap blend = layer.copy(Bitmap.Config.ARGB_8888, false);

        IntBuffer buffBase = IntBuffer.allocate(base.getWidth() * base.getHeight());
        base.copyPixelsToBuffer(buffBase);
        // copyPixelsToBuffer advances the buffer's position, so rewind puts it back at pixel 0
        // before the loop reads it.
        buffBase.rewind();

        IntBuffer buffBlend = IntBuffer.allocate(blend.getWidth() * blend.getHeight());
        blend.copyPixelsToBuffer(buffBlend);
        buffBlend.rewind();

        IntBuffer buffOut = IntBuffer.allocate(base.getWidth() * base.getHeight());
        buffOut.rewind();

        // Walks buffOut up to its limit, one pixel per step, and takes the matching pixel from
        // each input buffer.
        while (buffOut.position() < buffOut.limit()) {
            int filterInt = buffBlend.get();
            int srcInt = buffBase.get();

            int redValueFilter = Color.red(filterInt);
            int greenValueFilter = Color.green(filterInt);
            int blueValueFilter = Color.blue(filterInt);

            int redValueSrc = Color.red(srcInt);
            int greenValueSrc = Color.green(srcInt);
            int blueValueSrc = Color.blue(srcInt);

            int redValueFinal = colordodge(redValueFilter, redValueSrc);
            int greenValueFinal = colordodge(greenValueFilter, greenValueSrc);
            int blueValueFinal = colordodge(blueValueFilter, blueValueSrc);

            int pixel = Color.argb(255, redValueFinal, greenValueFinal, blueValueFinal);

            buffOut.put(pixel);
        }

        buffOut.rewind();

        // copyPixelsFromBuffer reads from the buffer's position, which is why it is rewound first.
        // The blend copy only served as a read source, so it is recycled here.
        base.copyPixelsFromBuffer(buffOut);
        blend.recycle();

        return base;
    }

    /**
     * Colour dodge of one channel. in2 is the base value and in1 the blend value; the result is
     * in1 * 256 / (255 - in2), capped at 255. A base of 255 returns 255 at once, so the division
     * by zero never happens. Example: blend 50 over base 55 gives 12800 / 200 = 64; blend 100 over
     * base 155 gives 25600 / 100 = 256, capped to 255.
     */
    private int colordodge(int in1, int in2) {
        float image = in2;
        float mask = in1;
        return (int) ((image == 255) ? image : Math.min(255, (((long) mask << 8) / (255 - image))));
    }

    /**
     * Function to scale the image to fit the screen width
     *
     * @param view to scale down
     * @throws NoSuchElementException when no drawable found in the UI component
     */
    private void scaleImage(ImageView view) throws NoSuchElementException {
        // Get bitmap from the the ImageView.
        Bitmap bitmap = null;

        // A view with no drawable makes the getBitmap call throw NullPointerException, which is
        // rethrown as NoSuchElementException. A drawable that isn't a BitmapDrawable falls back to
        // orginalImage.
        try {
            Drawable drawing = view.getDrawable();
            bitmap = ((BitmapDrawable) drawing).getBitmap();
        } catch (NullPointerException e) {
            throw new NoSuchElementException("No drawable on given view");
        } catch (ClassCastException e) {
            bitmap = orginalImage;
        }

        // Get current dimensions
        width = 0;
        try {
            width = bitmap.getWidth();
        } catch (NullPointerException e) {
            throw new NoSuchElementException("Can't find bitmap on given view/drawable");
        }

        // dpWidth is the screen width in dp. dpToPx converts its truncated value back to pixels,
        // so the box is the screen width, give or take a pixel or two. Example: 1080 px at density
        // 2.75 is 392.7 dp, truncated to 392, which gives 1078 px.
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        float dpWidth = outMetrics.widthPixels / density;

        height = bitmap.getHeight();

        // Determine how much to scale: the dimension requiring less scaling is
        // closer to the its side. This way the image always stays inside your
        // bounding box AND either x/y axis touches it.
        float xScale = ((float) dpToPx((int) dpWidth)) / width;
        float yScale = ((float) dpToPx((int) dpWidth)) / height;
        // Both scales divide the same screen width, so the longer image side ends up at that
        // width. Example: a 1080 box and a 500x375 bitmap give xScale 2.16 and yScale 2.88, so
        // 2.16 wins and the result is 1080x810; a 375x500 bitmap comes out at 810x1080. Scales
        // above 1 enlarge the image.
        float scale = (xScale <= yScale) ? xScale : yScale;

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // Create a new bitmap and convert it to a format understood by the ImageView
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        width = scaledBitmap.getWidth(); // re-use
        height = scaledBitmap.getHeight(); // re-use
        BitmapDrawable result = new BitmapDrawable(scaledBitmap);

        // Apply the scaled bitmap
        view.setImageDrawable(result);

        // Now change ImageView's dimensions to match the scaled image
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);

        Log.i(TAG, "done");
    }

    /**
     * Starts seven threads at once, one per cached style, and each fills its field only while that
     * field is still null. All of them read orginalImage and write plain fields that onClick reads
     * on the UI thread, with no locking between them. No thread reports when it finishes; a result
     * is picked up only when its button is tapped next.
     */
    private void prepareSketches() {
        Log.i(TAG, "prepareSketches performed");

        // orginalImage is set before this runs; should it still be null, a direct decode is tried
        // again.
        if (orginalImage == null) {
            try {
                orginalImage = getResizedOriginalBitmap(imageRealPath, imageRotation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "prepareSketches SketchColorFilter2Bitmap");
                if (SketchColorFilter2Bitmap == null) {
                    SketchColorFilter2 sketchColorFilter2 = new SketchColorFilter2(FilteredImageActivity.this, activityHandler);
                    SketchColorFilter2Bitmap = sketchColorFilter2.getSketchFromBH(orginalImage);
                    Log.i(TAG, "prepareSketches SketchColorFilter2Bitmap finished");
                }

            }
        }).start();


        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "prepareSketches secondSketchBitmap");
                if (secondSketchBitmap == null) {
                    secondSketchBitmap = new SecondSketchFilter().getSimpleSketch(orginalImage);
                    Log.i(TAG, "prepareSketches secondSketchBitmap finished");
                }

            }
        }).start();


        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "prepareSketches CSketchBitmap");
                if (CSketchBitmap == null) {
                    final CSketchFilter cSketchFilter = new CSketchFilter(FilteredImageActivity.this, activityHandler);
                    CSketchBitmap = cSketchFilter.getSketchFromBH(orginalImage);
                    Log.i(TAG, "prepareSketches CSketchBitmap finished");
                }

            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "prepareSketches sketchFilter2Bitmap");
                if (sketchFilter2Bitmap == null) {
                    final SketchFilter2 sketchFilter2 = new SketchFilter2(FilteredImageActivity.this, activityHandler);
                    sketchFilter2Bitmap = sketchFilter2.getSketchFromBH(orginalImage);
                    Log.i(TAG, "prepareSketches sketchFilter2Bitmap finished");
                }

            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "prepareSketches SketchColorFilterBitmap");
                if (SketchColorFilterBitmap == null) {
                    final SketchColorFilter sketchColorFilter = new SketchColorFilter(FilteredImageActivity.this, activityHandler);
                    SketchColorFilterBitmap = sketchColorFilter.getSketchFromBH(orginalImage);
                    Log.i(TAG, "prepareSketches SketchColorFilterBitmap finished");
                }

            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "prepareSketches SketchFilterBitmap");
                if (SketchFilterBitmap == null) {
                    final SketchFilter sketchFilter = new SketchFilter(FilteredImageActivity.this, activityHandler);
                    SketchFilterBitmap = sketchFilter.getSketchFromBH(orginalImage);
                    Log.i(TAG, "prepareSketches SketchFilterBitmap finished");
                }

            }
        }).start();


        // Same pencil steps as button 6 in onClick. Here a failure is caught and logged, and
        // Pencil3Bitmap stays null, so button 6 builds the sketch itself when tapped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "prepareSketches Pencil3Bitmap");
                if (Pencil3Bitmap == null) {
                    try {
                        Bitmap b = toGrayscale(orginalImage);
                        Bitmap c = invert(b);
                        c = FastBlur.doBlur(c, 7, false);
                        b = ColorDodgeBlend(c, b);
                        Pencil3Bitmap = toGrayscale(b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i(TAG, "prepareSketches Pencil3Bitmap finished");
                }

            }
        }).start();


    }

    /**
     * Converts dp to pixels with the display density and rounds to the nearest pixel; 392 dp at
     * density 2.75 gives 1078.
     */
    private int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }


    @Override
    public void onPause() {

        // The rewarded-video ad receives this activity's pause, resume and destroy calls, so it
        // follows this screen's lifecycle.
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {

        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        // Frees the pixel memory of the seven cached styles and then clears the fields. A null
        // field throws, and the catch ends the sequence there. blackWhiteBitmap and orginalImage
        // are not touched here.
        try {
            secondSketchBitmap.recycle();
            CSketchBitmap.recycle();
            sketchFilter2Bitmap.recycle();
            SketchColorFilterBitmap.recycle();
            SketchFilterBitmap.recycle();
            SketchColorFilter2Bitmap.recycle();
            Pencil3Bitmap.recycle();

            secondSketchBitmap = null;
            CSketchBitmap = null;
            sketchFilter2Bitmap = null;
            SketchColorFilterBitmap = null;
            SketchFilterBitmap = null;
            SketchColorFilter2Bitmap = null;
            Pencil3Bitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the file at imagePath to targetWidth by targetHeight, then rotates it by rotation
     * degrees. A bounds-only pass reads the dimensions, power-of-two subsampling keeps the decode
     * small, and one matrix does both the final scale and the rotation. A missing file at the
     * bounds pass, or any IOException on close, returns null; only the later decode retries when
     * opening fails.
     */
    public Bitmap getResizedOriginalBitmap(String imagePath, float rotation) {
        try {
            int sampleSize = 1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(imagePath);
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();
            int photoW = options.outWidth;
            int photoH = options.outHeight;
            int halfWidth = photoW / 2;
            // Power-of-two subsampling that stops once half the width, divided by the sample size,
            // no longer exceeds the target. The decoded width then lies between targetWidth and
            // 2 * targetWidth, so the matrix below only scales down. Example: width 4000 with
            // target 500 passes 2000, 1000 and stops at 500, giving sampleSize 4 and a decoded
            // width of 1000.
            while ((halfWidth / sampleSize) > targetWidth) {
                photoW /= 2;
                photoH /= 2;
                sampleSize *= 2;
            }
            // Scale factors from the subsampled size to the target. In the example above, a width
            // of 1000 scaled to 500 gives 0.5. Height has its own factor, so the final shape
            // follows targetHeight from getAspectRatio.
            float scaleWidth = ((float) targetWidth) / photoW;
            float scaleHeight = ((float) targetHeight) / photoH;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = sampleSize;
            // inScaled false turns off density scaling, so only inSampleSize sets the decoded
            // size. ARGB_8888 keeps full colour and alpha for the pixel-level filters that read
            // this bitmap later.
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // Keep trying to decode until the file can be opened
            while (true) {
                try {
                    FileInputStream stream = new FileInputStream(imagePath);
                    Bitmap sbmp = BitmapFactory.decodeStream(stream, null, options);
                    stream.close();
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    // postRotate comes after postScale, so it turns the already scaled image. For
                    // 90 or -90 degrees, the returned bitmap is targetHeight wide and targetWidth
                    // tall.
                    matrix.postRotate(rotation);
                    // If the decode returns null, sbmp.getWidth throws NullPointerException. That
                    // exception isn't caught in this method and reaches the caller's catch.
                    return Bitmap.createBitmap(sbmp, 0, 0, sbmp.getWidth(), sbmp.getHeight(), matrix, true);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }


        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Fills targetWidth and targetHeight from the screen width and the file's bounds. It must run
     * before getResizedOriginalBitmap, which reads both fields.
     */
    private void getAspectRatio(String actualImagePath) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float aspectRatio = 0f;
        float panelWidth = displaymetrics.widthPixels;
        if (panelWidth > 500) {
            panelWidth = 500;
        }
        float width = panelWidth;
        float height;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads the bounds only. On a decode error BitmapFactory sets both sizes to -1, which
        // gives a ratio of 1 and, with the cap in place, a square 500x500 target.
        BitmapFactory.decodeFile(actualImagePath, options);
        aspectRatio = (float) options.outWidth / options.outHeight;
        // Worked: a landscape 4000x3000 file with the 500 px cap gives aspectRatio 1.333, so
        // targetWidth = 500 and targetHeight = 375. A portrait 3000x4000 file gives targetWidth =
        // 375 and targetHeight = 500. The longer side always gets the capped panel width. On the
        // landscape branch the locals named width and height hold swapped roles, but targetWidth
        // always ends up as the target width and targetHeight as the target height.
        if (aspectRatio > 1) {
            height = width / aspectRatio;
            aspectRatio = width;
            width = height;
        } else {
            aspectRatio = width * aspectRatio;
        }
        height = aspectRatio;
        targetWidth = (int) height;
        targetHeight = (int) width;
    }

    /**
     * Maps the EXIF orientation tag to a rotation in degrees for getResizedOriginalBitmap. The
     * mirrored variants map to a rotation only: FLIP_VERTICAL gives 180, TRANSPOSE 90 and
     * TRANSVERSE -90. NORMAL, UNDEFINED, FLIP_HORIZONTAL and any other value give 0. A rotation of
     * -90 is the same turn as 270.
     */
    private float getImageOrientation(String imagePath) {
        float rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotate = 0;
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    rotate = -90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = -90;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error, the current imageRotation is returned: 0 on the first call in
            // onCreate, and the earlier result when the Picasso fallback calls it again.
            rotate = imageRotation;
        }
        return rotate;
    }

    /**
     * Turns a content Uri into a file path by reading the MediaStore DATA column from the first
     * row. When the resolver returns no cursor, the Uri's own path is used, which fits file Uris.
     * The cursor is closed in finally even when reading the column throws; that exception then
     * reaches onCreate, which falls back to Picasso.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) { // No provider answered, use the URI path
            result = contentURI.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Swaps the main options bar for the sketch style strip, using the slide animations from
     * utils.
     */
    public void resetOptionsViews(LinearLayout selectedlayout) {
        utils.SlideDown(options, FilteredImageActivity.this);
        utils.SlideUP(horizontalScrollViewSketch, FilteredImageActivity.this);
    }

    /**
     * Refills effectsList with one open stream per file in the given assets folder, in the order
     * AssetManager.list returns them. The previous folder's streams are closed first. The list
     * object is reused, so any adapter built on it sees the new contents. An IOException stops the
     * refill and leaves the streams opened so far in the list.
     */
    private void loadStickerFromAsset(String folder) {
        try {
            //get a list of images
            for (InputStream effect : effectsList) {
                effect.close();
            }
            effectsList.clear();
            String[] images = getAssets().list(folder);
            for (String image : images) {
                effectsList.add(getAssets().open(folder + "/" + image));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes whatever is open: the sketch strip, the effects list, the threshold
        // panel, or any state where the main options bar is hidden. Only when the options bar is
        // showing and every panel is closed does it ask whether to save.
        if (horizontalScrollViewSketch.getVisibility() == View.VISIBLE ||
                llRecycleEffects.getVisibility() == View.VISIBLE ||
                options.getVisibility() == View.GONE ||
                llControll.getVisibility() == View.VISIBLE) {
            resetAllViews();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(FilteredImageActivity.this, R.style.MyAlertDialogStyle);
            alertDialog.setMessage(getString(R.string.save_image));
            alertDialog.setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Yes runs the done button's handler, which saves the image and, on
                            // success, opens the next screen.
                            doneTV.performClick();
                        }
                    });
            alertDialog.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            alertDialog.setNeutralButton(R.string.no,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // No leaves without saving by calling the activity's normal back
                            // handling directly; calling this class's onBackPressed would only
                            // show the dialog again.
                            FilteredImageActivity.super.onBackPressed();
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Returns to the main options bar. It slides down the sketch strip if that is showing,
     * otherwise the effects list, closes the threshold panel and shows its toggle button again.
     */
    public void resetAllViews() {
        if (horizontalScrollViewSketch.getVisibility() == View.VISIBLE)
            utils.SlideDown(horizontalScrollViewSketch, FilteredImageActivity.this);
        else
            utils.SlideDown(llRecycleEffects, FilteredImageActivity.this);
        controll.setVisibility(View.VISIBLE);
        llControll.setVisibility(View.GONE);
        utils.SlideUP(options, FilteredImageActivity.this);
    }

    /**
     * Handles taps in the effects list. Position 0 resets the GPU view to the pass-through filter.
     * Any other position puts the current two-tone bitmap back into the GPU view and overlays the
     * asset stream at that position with a blend filter. Position 3 stays locked behind a
     * sponsored video until onRewarded clears the VideoAds flag, which defaults to true.
     */
    @Override
    public void recyclerViewListClicked(final View v, int position, int type) {
        if (position == 3) {
            SharedPreferences videoAdsPreferences = getSharedPreferences("VideoAds", MODE_PRIVATE);
            boolean showAds = videoAdsPreferences.getBoolean("showVideoAds", true);
            if (showAds) {
                AlertDialog.Builder alert = new AlertDialog.Builder(FilteredImageActivity.this, R.style.MyAlertDialogStyle);
                alert.setMessage(R.string.sponsored_video);
                alert.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {

                            // With a connection, an ad that has already loaded shows at once.
                            // Otherwise showVideoAds is set and a load starts, so
                            // onRewardedVideoAdLoaded shows the ad when it arrives or
                            // onRewardedVideoAdFailedToLoad reports the failure.
                            if (ConnectionDetector.isConnectingToInternet()) {
                                if (mRewardedVideoAd.isLoaded()) {
                                    mRewardedVideoAd.show();
                                } else {
                                    showVideoAds = true;
                                    loadRewardedVideoAd(true);
                                }
                            } else {
                                Snackbar.make(v, R.string.no_connection, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                if (sketchedImageView.getVisibility() == View.VISIBLE) {
                    sketchedImageView.setVisibility(View.GONE);
                }
                try {
                    if (position == 0) {
                        gpuimage.setFilter(new GPUImageFilter(
                                "attribute vec4 position;\n" +
                                        "attribute vec4 inputTextureCoordinate;\n" +
                                        " \n" +
                                        "varying vec2 textureCoordinate;\n" +
                                        " \n" +
                                        "void main()\n" +
                                        "{\n" +
                                        "    gl_Position = position;\n" +
                                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                                        "}",

                                "varying highp vec2 textureCoordinate;\n" +
                                        " \n" +
                                        "uniform sampler2D inputImageTexture;\n" +
                                        " \n" +
                                        "void main()\n" +
                                        "{\n" +
                                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                                        "}"));
                    } else {
                        // The two-tone image is set again before the filter, so the blend lands on
                        // it and not on a sketch shown earlier. A position beyond the end of the
                        // list makes get throw, and the catch below logs it.
                        gpuimage.setImage(blackWhiteBitmap);
                        InputStream effect = effectsList.get(position);
                        GPUImageFilter filter = GPUImageFilterTools.createFilterForColorType(GPUImageFilterTools.FilterColorType.BLEND_OVERLAY, effect, FilteredImageActivity.this);
                        onGpuImageFilterChosenListener(filter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            if (sketchedImageView.getVisibility() == View.VISIBLE) {
                sketchedImageView.setVisibility(View.GONE);
            }

            try {

                if (position == 0) {
                    gpuimage.setFilter(new GPUImageFilter(
                            "attribute vec4 position;\n" +
                                    "attribute vec4 inputTextureCoordinate;\n" +
                                    " \n" +
                                    "varying vec2 textureCoordinate;\n" +
                                    " \n" +
                                    "void main()\n" +
                                    "{\n" +
                                    "    gl_Position = position;\n" +
                                    "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                                    "}",

                            "varying highp vec2 textureCoordinate;\n" +
                                    " \n" +
                                    "uniform sampler2D inputImageTexture;\n" +
                                    " \n" +
                                    "void main()\n" +
                                    "{\n" +
                                    "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                                    "}"));
                } else {

                    // Same steps as the unlocked branch above: two-tone base, then the blend
                    // overlay from the stream at this position.
                    gpuimage.setImage(blackWhiteBitmap);
                    InputStream effect = effectsList.get(position);
                    GPUImageFilter filter = GPUImageFilterTools.createFilterForColorType(GPUImageFilterTools.FilterColorType.BLEND_OVERLAY, effect, FilteredImageActivity.this);
                    onGpuImageFilterChosenListener(filter);


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void recyclerViewListNameClicked(View v, int position, String name) {

    }


    /**
     * Switches the filter, then asks the GL view to redraw with it.
     */
    public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
        switchFilterTo(filter);
        gpuimage.requestRender();
    }

    public void switchFilterTo(GPUImageFilter filter) {
        // Replaces the filter whenever the new one is non-null; a null filter is accepted only
        // while no filter is set yet. The new adjuster decides whether sbLevel shows, so effects
        // without an adjustable value hide it.
        if (mFilter == null || (filter != null)) {
            mFilter = filter;
            gpuimage.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
            findViewById(R.id.sbLevel).setVisibility(mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // mFilterAdjuster stays null until a vignette or blend effect has been picked. The view is
        // redrawn either way, so a change shows at once.
        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(progress);
        }
        gpuimage.requestRender();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Keeps a countdown in adsPref under the showAds key, default 2. Traced from an empty store:
     * the first creation reads 2 and writes 1, the second reads 1 and writes 0, and the third
     * reads 0, sets showAdd to 0 and writes 2 again. So every third creation gets showAdd 0.
     */
    private void prepareAds() {
        SharedPreferences adsSettings = getSharedPreferences("adsPref", MODE_PRIVATE);
        int number = adsSettings.getInt("showAds", 2);
        if (number == 0) {
            showAdd = number;
            SharedPreferences.Editor editor = adsSettings.edit();
            editor.putInt("showAds", 2);
            editor.apply();
        } else {
            number--;
            SharedPreferences.Editor editor = adsSettings.edit();
            editor.putInt("showAds", number);
            editor.apply();
        }
        // The rewarded video is loaded here but not shown, because showVideoAds stays false until
        // the user agrees in recyclerViewListClicked.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd(false);
        try {
            RelativeLayout adViewContainer = findViewById(R.id.adViewContainer);
            try {
                // A Facebook banner goes into adViewContainer. If loading reports an error, the
                // container is hidden, and the AdMob banner declared in the layout as adView is
                // loaded instead and shown only once it has loaded.
                myAdView = new AdView(this, getString(R.string.facebook_banner4), AdSize.BANNER_HEIGHT_50);
                if (adViewContainer != null) {
                    adViewContainer.setVisibility(View.VISIBLE);
                    adViewContainer.addView(myAdView);
                }
                myAdView.loadAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // myAdView stays null only if the AdView constructor threw; in that case neither the
            // listener nor the AdMob fallback is set up.
            if (myAdView != null)
                myAdView.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        Log.i("onError", error.getErrorMessage());
                        adViewContainer.setVisibility(View.GONE);
                        final com.google.android.gms.ads.AdView mAdView = findViewById(R.id.adView);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        mAdView.loadAd(adRequest);
                        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                mAdView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                mAdView.setVisibility(View.GONE);
                                Log.i("onError", "onAdFailedToLoad");

                            }
                        });

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The interstitial is only loaded here; the done button is what shows it.
        interstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_full_ads));
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.i("onError", "interstitialAd error " + error.getErrorMessage());

                // AdMob fallback for full screen ads
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial = new InterstitialAd(FilteredImageActivity.this);
                interstitial.setAdUnitId(getString(R.string.full_ads));
                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.i("onError", "interstitialAd error onAdFailedToLoad Google");
                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }


    /**
     * Unlocks position 3 permanently by writing showVideoAds false into VideoAds. It then asks the
     * effects adapter, if one is set, to rebind its items.
     */
    @Override
    public void onRewarded(RewardItem item) {
        Toast.makeText(this, R.string.use_filter, Toast.LENGTH_SHORT).show();
        SharedPreferences preferences = getSharedPreferences("VideoAds", MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("showVideoAds", false);
        editor.apply();
        if (effectsRecyclerView.getAdapter() != null)
            effectsRecyclerView.getAdapter().notifyDataSetChanged();

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Reports only a failure the user is waiting for; the silent load from prepareAds fails
        // quietly.
        if (showVideoAds) {
            Toast.makeText(this, R.string.failed_to_load_sponsored, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Shows the ad as soon as it loads, but only after the user has asked for it.
        if (showVideoAds) {
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Loads the rewarded-video unit named in resources. Whether the ad then shows is decided by
     * showVideoAds in onRewardedVideoAdLoaded.
     */
    private void loadRewardedVideoAd(boolean show) {
        mRewardedVideoAd.loadAd(getString(R.string.rewardedVideo), new AdRequest.Builder().build());
    }

}
