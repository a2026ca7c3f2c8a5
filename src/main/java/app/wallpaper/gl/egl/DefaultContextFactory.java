package app.wallpaper.gl.egl;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates an EGL context for the requested OpenGL ES client version.
 */
public class DefaultContextFactory implements GLSurfaceView.EGLContextFactory {
    /** EGL_CONTEXT_CLIENT_VERSION, which EGL10 does not define. */
    public static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    /**
     * 0 gives EGL's default context. 2 or 3 is sent as EGL_CONTEXT_CLIENT_VERSION and has to fit
     * the renderable type the config chooser asked for.
     */
    public final int clientVersion;

    public DefaultContextFactory(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // Version 0 leaves the attribute out, so EGL makes its default (ES 1) context.
        int[] attribs = clientVersion != 0
                ? new int[]{EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL10.EGL_NONE}
                : null;
        // No shared context. On failure EGL returns EGL_NO_CONTEXT, which GLThread.createContext
        // checks for.
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        // A failure is only logged, and the caller drops its reference either way.
        if (!egl.eglDestroyContext(display, context)) {
            Log.e("DefaultContextFactory", "eglDestroyContext failed: 0x" + Integer.toHexString(egl.eglGetError()));
        }
    }
}
