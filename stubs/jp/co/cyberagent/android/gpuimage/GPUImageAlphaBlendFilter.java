/*
 * Stand-in for the GPUImage library, an OpenGL renderer that does not run here: only the members
 * the editor calls. Filters keep the values set on them and are not rendered.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Lays its bitmap over the image, mixed by the level set with setMix.
 */
public class GPUImageAlphaBlendFilter extends GPUImageFilter {
    private Bitmap bitmap;
    private float mix = 0.5f;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Only stored; the library blends by this level when rendering.
     */
    public void setMix(float mix) {
        this.mix = mix;
    }

    public float getMix() {
        return mix;
    }
}
