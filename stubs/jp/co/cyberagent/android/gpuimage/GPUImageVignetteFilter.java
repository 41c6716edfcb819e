/*
 * Stand-in for the GPUImage library, an OpenGL renderer that does not run here: only the members
 * the editor calls. Filters keep the values set on them and are not rendered.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Darkens the image towards its edges, from the distance set with setVignetteStart.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {
    private float vignetteStart = 0.3f;

    public void setVignetteStart(float vignetteStart) {
        this.vignetteStart = vignetteStart;
    }

    public float getVignetteStart() {
        return vignetteStart;
    }
}
