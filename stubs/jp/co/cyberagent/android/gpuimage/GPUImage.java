/*
 * Stand-in for the GPUImage library, an OpenGL renderer that does not run here: only the members
 * the editor calls. Filters keep the values set on them and are not rendered.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImage {
    public enum ScaleType {
        /**
         * Library also has CENTER_CROP.
         */
        CENTER_INSIDE
    }
}
