package app.wallpaper.gl.egl;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates the window surface on the wallpaper's SurfaceHolder.
 */
public class DefaultWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {

    @Override
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config,
                                          Object nativeWindow) {
        try {
            // nativeWindow is the wallpaper's SurfaceHolder. The null attribute list gives the
            // default window-surface attributes.
            return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
        } catch (IllegalArgumentException e) {
            // The holder's surface can already be gone when the GL thread gets to it; the thread
            // then waits for the next surface.
            Log.e("DefaultWindowSurfaceFactory", "eglCreateWindowSurface", e);
            return null;
        }
    }

    @Override
    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        // The result is not checked; GLThread clears its reference right after this call in every
        // case.
        egl.eglDestroySurface(display, surface);
    }
}
