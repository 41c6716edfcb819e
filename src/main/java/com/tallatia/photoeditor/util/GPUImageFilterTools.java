/*
 * Creates the two adjustable GPUImage filters and maps a percentage onto each.
 * createFilterForColorType either returns a vignette, or rewinds the overlay stream and decodes it
 * into an alpha blend filter. FilterAdjuster then turns a 0 to 100 progress value into the blend's
 * mix or the vignette's start, each on a 0 to 1 scale.
 */
package com.tallatia.photoeditor.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The GPUImage filters that the editor offers, and the level that sbLevel sets on them.
 */
public class GPUImageFilterTools {

    public enum FilterColorType {
        BLEND_OVERLAY,
        VIGNETTE
    }

    /**
     * BLEND_OVERLAY lays the stream's image over the shown image; VIGNETTE needs no stream.
     */
    public static GPUImageFilter createFilterForColorType(FilterColorType type, InputStream stream, Context context) {
        // VIGNETTE returns before the stream is touched, so the stream may be null for that type.
        if (type == FilterColorType.VIGNETTE) {
            return new GPUImageVignetteFilter();
        }
        try {
            // The thumbnail has read this stream already.
            stream.reset();
        } catch (IOException e) {
            // A failed rewind is only printed, and decoding then continues from the stream's
            // current position.
            e.printStackTrace();
        }
        GPUImageAlphaBlendFilter blendFilter = new GPUImageAlphaBlendFilter();
        // decodeStream returns null when the stream holds no decodable image, and that null is
        // passed to setBitmap as it is.
        blendFilter.setBitmap(BitmapFactory.decodeStream(stream));
        return blendFilter;
    }

    /**
     * Sets a filter's level from a percentage: the blend's mix or where the vignette starts.
     * Filters without a level are left as they are.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public boolean canAdjust() {
            // Mirrors the two branches of adjust; a filter type added to one needs adding to the
            // other.
            return filter instanceof GPUImageAlphaBlendFilter || filter instanceof GPUImageVignetteFilter;
        }

        public void adjust(int percentage) {
            // Progress 30 gives 0.3. Values outside 0 to 100 are passed on unclamped.
            float level = percentage / 100f;
            if (filter instanceof GPUImageAlphaBlendFilter) {
                ((GPUImageAlphaBlendFilter) filter).setMix(level);
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(level);
            }
        }
    }
}
