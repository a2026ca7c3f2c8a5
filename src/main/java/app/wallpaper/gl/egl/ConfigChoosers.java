package app.wallpaper.gl.egl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * EGL config choosers for the wallpaper's own GL thread, which has no GLSurfaceView to pick one.
 */
public class ConfigChoosers {

    /** EGL_RENDERABLE_TYPE bits for OpenGL ES 2 and 3. */
    public static final int EGL_OPENGL_ES2_BIT = 4;
    /**
     * Picked only for clientVersion 3 or above; where EGL offers no ES 3 configs, no config may
     * match and chooseConfig throws.
     */
    public static final int EGL_OPENGL_ES3_BIT = 0x40;

    /**
     * Picks the first config whose colour sizes match exactly and whose depth and stencil sizes are
     * at least the requested ones.
     */
    public static class ComponentSizeChooser implements GLSurfaceView.EGLConfigChooser {
        public final int redSize;
        public final int greenSize;
        public final int blueSize;
        public final int alphaSize;
        public final int depthSize;
        public final int stencilSize;
        /**
         * EGL_NONE-terminated attribute/value pairs, built once and used for both eglChooseConfig
         * calls.
         */
        public final int[] configSpec;

        public ComponentSizeChooser(int redSize, int greenSize, int blueSize, int alphaSize,
                                    int depthSize, int stencilSize, int clientVersion) {
            this.redSize = redSize;
            this.greenSize = greenSize;
            this.blueSize = blueSize;
            this.alphaSize = alphaSize;
            this.depthSize = depthSize;
            this.stencilSize = stencilSize;
            // Without a renderable type for ES 2/3, eglChooseConfig may return ES 1-only configs.
            int renderableType = clientVersion >= 3 ? EGL_OPENGL_ES3_BIT : EGL_OPENGL_ES2_BIT;
            this.configSpec = new int[]{
                    EGL10.EGL_RED_SIZE, redSize,
                    EGL10.EGL_GREEN_SIZE, greenSize,
                    EGL10.EGL_BLUE_SIZE, blueSize,
                    EGL10.EGL_ALPHA_SIZE, alphaSize,
                    EGL10.EGL_DEPTH_SIZE, depthSize,
                    EGL10.EGL_STENCIL_SIZE, stencilSize,
                    EGL10.EGL_RENDERABLE_TYPE, renderableType,
                    EGL10.EGL_NONE
            };
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] count = new int[1];
            // The first call only counts matches, with a null array and size 0. A failed call and
            // zero matches both throw, so this method never returns null.
            if (!egl.eglChooseConfig(display, configSpec, null, 0, count) || count[0] <= 0) {
                throw new IllegalArgumentException("No EGL config matches the spec");
            }
            EGLConfig[] configs = new EGLConfig[count[0]];
            // The second call fills the array. Its result is not checked, so an entry can stay
            // null, and the loop skips those.
            egl.eglChooseConfig(display, configSpec, configs, configs.length, count);
            // eglChooseConfig treats sizes as minimums and sorts deeper colour first, so an exact
            // 8-8-8 match is searched for here.
            for (EGLConfig config : configs) {
                if (config == null) continue;
                if (attrib(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= depthSize
                        && attrib(egl, display, config, EGL10.EGL_STENCIL_SIZE) >= stencilSize
                        && attrib(egl, display, config, EGL10.EGL_RED_SIZE) == redSize
                        && attrib(egl, display, config, EGL10.EGL_GREEN_SIZE) == greenSize
                        && attrib(egl, display, config, EGL10.EGL_BLUE_SIZE) == blueSize
                        && attrib(egl, display, config, EGL10.EGL_ALPHA_SIZE) == alphaSize) {
                    return config;
                }
            }
            // Reached when every match has deeper colour or a different alpha, e.g. only 8-8-8-8
            // configs for an 8-8-8-0 request.
            throw new IllegalArgumentException("No EGL config matches the sizes");
        }

        /**
         * A failed query gives 0. That passes the depth and stencil test only when 0 was asked
         * for, and an exact colour match only for size 0.
         */
        public static int attrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
            int[] value = new int[1];
            return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
        }
    }

    /**
     * RGB 888 without alpha, with a 16-bit depth buffer when asked for one.
     */
    public static class SimpleConfigChooser extends ComponentSizeChooser {
        public SimpleConfigChooser(boolean withDepth, int clientVersion) {
            // withDepth=true asks for R8 G8 B8 A0 D16 S0. Any deeper depth buffer also qualifies,
            // but colour must be exactly 888 with no alpha.
            super(8, 8, 8, 0, withDepth ? 16 : 0, 0, clientVersion);
        }
    }
}
