package app.wallpaper.gl.egl;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The render thread of a GL live wallpaper, which has a SurfaceHolder but no GLSurfaceView. It owns
 * the EGL display, context and window surface, and calls the renderer only on itself.
 *
 * <p>Callers change flags under this object's lock and notify; the thread waits on the same lock
 * until it has something to draw. All EGL objects are created and released with the lock held, so
 * surfaceDestroyed and onPause can wait until the thread has let go of them.
 */
public class GLThread extends Thread {
    public static final String TAG = "GLThread";

    public final GLSurfaceView.Renderer renderer;
    public final GLSurfaceView.EGLConfigChooser configChooser;
    public final GLSurfaceView.EGLContextFactory contextFactory;
    public final GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;
    public final GLSurfaceView.GLWrapper glWrapper;

    // Guarded by this.
    public boolean exitRequested;
    /**
     * Set once, in run's finally, after EGL is released. Every waitWhile condition checks it, so a
     * thread that has ended never leaves callers waiting.
     */
    public boolean exited;
    public boolean paused;
    public boolean hasSurface;
    public boolean eglFailed;
    public boolean sizeChanged;
    public boolean renderRequested;
    /**
     * In continuous mode every pass draws a frame without waiting.
     */
    public int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    /**
     * Both stay 0 until onWindowResize, and no context or surface is created before both are
     * positive.
     */
    public int width;
    public int height;
    public SurfaceHolder surfaceHolder;

    // Touched by the render thread only, with the lock held.
    public EGL10 egl;
    public EGLDisplay eglDisplay;
    public EGLConfig eglConfig;
    public EGLContext eglContext;
    public EGLSurface eglSurface;
    /**
     * May be the glWrapper's wrapper. Null whenever there is no context.
     */
    public GL10 gl;

    public GLThread(GLSurfaceView.Renderer renderer, GLSurfaceView.EGLConfigChooser configChooser,
                    GLSurfaceView.EGLContextFactory contextFactory,
                    GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory,
                    GLSurfaceView.GLWrapper glWrapper) {
        this.renderer = renderer;
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.surfaceFactory = surfaceFactory;
        this.glWrapper = glWrapper;
    }

    @Override
    public void run() {
        setName("GLThread " + getId());
        try {
            renderLoop();
        } catch (InterruptedException e) {
            // Interrupted: fall through and release EGL like a normal exit.
        } finally {
            // Release runs under the lock and before exited is set, so requestExitAndWait returns
            // only after EGL is gone, also when renderLoop threw.
            synchronized (this) {
                releaseSurface();
                releaseContext();
                exited = true;
                notifyAll();
            }
        }
    }

    public final void renderLoop() throws InterruptedException {
        while (true) {
            // Reset each pass, so onSurfaceCreated and onSurfaceChanged run only on the pass that
            // caused them.
            boolean contextCreated = false;
            boolean surfaceChanged = false;
            int frameWidth;
            int frameHeight;
            synchronized (this) {
                while (true) {
                    if (exitRequested) {
                        return;
                    }
                    // The surface goes before the context: releaseSurface unbinds the context, and
                    // releaseContext terminates the display.
                    if (eglSurface != null && (!hasSurface || paused)) {
                        releaseSurface();
                    }
                    // A hidden wallpaper gives its context back; resuming rebuilds it and the
                    // renderer reloads its textures through onSurfaceCreated/onSurfaceChanged.
                    if (eglContext != null && paused) {
                        releaseContext();
                    }
                    // Wakes surfaceDestroyed/onPause callers waiting for the release above.
                    notifyAll();
                    // eglFailed blocks retries until surfaceCreated clears it, so a failing EGL
                    // leaves the thread waiting rather than looping.
                    if (hasSurface && !paused && !eglFailed && width > 0 && height > 0) {
                        if (eglContext == null) {
                            if (!createContext()) {
                                eglFailed = true;
                                // Re-runs the checks with eglFailed set, which ends in wait().
                                continue;
                            }
                            contextCreated = true;
                        }
                        if (eglSurface == null) {
                            if (!createSurface()) {
                                eglFailed = true;
                                // The context is kept; only a new surface is waited for.
                                continue;
                            }
                            surfaceChanged = true;
                        }
                        if (sizeChanged) {
                            sizeChanged = false;
                            surfaceChanged = true;
                        }
                        // In RENDERMODE_WHEN_DIRTY a frame is drawn only after a change or
                        // requestRender.
                        if (contextCreated || surfaceChanged || renderRequested
                                || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                            renderRequested = false;
                            // The size is copied under the lock, so onSurfaceChanged gets a
                            // matching pair even if onWindowResize runs meanwhile.
                            frameWidth = width;
                            frameHeight = height;
                            break;
                        }
                    }
                    // Any notifyAll from the caller methods wakes this, and the whole chain of
                    // checks runs again.
                    wait();
                }
            }

            // The renderer runs without the lock, so it can request renders from this thread.
            if (contextCreated) {
                renderer.onSurfaceCreated(gl, eglConfig);
            }
            if (surfaceChanged) {
                renderer.onSurfaceChanged(gl, frameWidth, frameHeight);
            }
            renderer.onDrawFrame(gl);

            // EGL objects are used here without the lock, because only this thread changes them.
            if (!egl.eglSwapBuffers(eglDisplay, eglSurface)) {
                int error = egl.eglGetError();
                synchronized (this) {
                    releaseSurface();
                    if (error == EGL11.EGL_CONTEXT_LOST) {
                        // A lost context is rebuilt on the next pass.
                        releaseContext();
                    } else {
                        // A bad surface waits for the next surfaceCreated.
                        Log.w(TAG, "eglSwapBuffers failed: 0x" + Integer.toHexString(error));
                        eglFailed = true;
                    }
                }
            }
        }
    }

    public final boolean createContext() {
        // EGL and the display are fetched again for each new context, since releaseContext
        // terminates the display.
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // The array receives EGL's major and minor version, which is not used.
        if (eglDisplay == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(eglDisplay, new int[2])) {
            Log.e(TAG, "eglInitialize failed: 0x" + Integer.toHexString(egl.eglGetError()));
            eglDisplay = null;
            return false;
        }
        // chooseConfig throws when nothing matches. The exception leaves run after the finally
        // block has run.
        eglConfig = configChooser.chooseConfig(egl, eglDisplay);
        EGLContext context = contextFactory.createContext(egl, eglDisplay, eglConfig);
        if (context == null || context == EGL10.EGL_NO_CONTEXT) {
            Log.e(TAG, "createContext failed: 0x" + Integer.toHexString(egl.eglGetError()));
            // The display is terminated so that no initialized display is left without a context.
            egl.eglTerminate(eglDisplay);
            eglDisplay = null;
            return false;
        }
        eglContext = context;
        gl = (GL10) context.getGL();
        if (glWrapper != null) {
            gl = (GL10) glWrapper.wrap(gl);
        }
        return true;
    }

    public final boolean createSurface() {
        EGLSurface surface = surfaceFactory.createWindowSurface(egl, eglDisplay, eglConfig, surfaceHolder);
        if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
            Log.e(TAG, "createWindowSurface failed: 0x" + Integer.toHexString(egl.eglGetError()));
            return false;
        }
        // The context is made current only here, together with the new surface. Before this, GL
        // calls on this thread have no current context.
        if (!egl.eglMakeCurrent(eglDisplay, surface, surface, eglContext)) {
            Log.e(TAG, "eglMakeCurrent failed: 0x" + Integer.toHexString(egl.eglGetError()));
            // The surface that could not be bound is destroyed, so eglSurface stays null.
            surfaceFactory.destroySurface(egl, eglDisplay, surface);
            return false;
        }
        eglSurface = surface;
        return true;
    }

    public final void releaseSurface() {
        if (eglSurface == null) {
            return;
        }
        // Unbinds before destroying, so the surface is not current on this thread. This also
        // unbinds the context before releaseContext destroys it.
        egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        surfaceFactory.destroySurface(egl, eglDisplay, eglSurface);
        eglSurface = null;
    }

    public final void releaseContext() {
        if (eglContext == null) {
            return;
        }
        contextFactory.destroyContext(egl, eglDisplay, eglContext);
        eglContext = null;
        gl = null;
        egl.eglTerminate(eglDisplay);
        eglDisplay = null;
    }

    /**
     * Takes effect on the thread's next pass. Switching to continuous mode wakes a waiting thread
     * to draw.
     */
    public synchronized void setRenderMode(int mode) {
        renderMode = mode;
        notifyAll();
    }

    /**
     * Requests made before the thread wakes add up to one frame.
     */
    public synchronized void requestRender() {
        renderRequested = true;
        notifyAll();
    }

    public synchronized void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept for createSurface. A surface is made only once a size has arrived
        // too.
        surfaceHolder = holder;
        hasSurface = true;
        // A new surface gets a fresh try after an EGL failure.
        eglFailed = false;
        notifyAll();
    }

    /**
     * Returns once the thread has released its window surface, because the holder's surface is
     * invalid after the caller returns.
     */
    public synchronized void surfaceDestroyed() {
        hasSurface = false;
        notifyAll();
        // The exited check lets this return when the thread has already ended.
        waitWhile(() -> !exited && eglSurface != null);
    }

    public synchronized void onWindowResize(int w, int h) {
        width = w;
        height = h;
        // The next frame calls onSurfaceChanged with this size. A 0 size stops new EGL objects
        // from being made but does not release existing ones.
        sizeChanged = true;
        notifyAll();
    }

    /**
     * Returns once the thread has released its surface and context.
     */
    public synchronized void onPause() {
        paused = true;
        notifyAll();
        // Waits for the context, not just the surface; the thread releases the surface first in
        // the same pass.
        waitWhile(() -> !exited && eglContext != null);
    }

    public synchronized void onResume() {
        paused = false;
        // Forces one frame after resume even in RENDERMODE_WHEN_DIRTY.
        renderRequested = true;
        notifyAll();
    }

    public synchronized void requestExitAndWait() {
        exitRequested = true;
        notifyAll();
        // Must not run on the render thread itself, which would then wait for its own exit.
        waitWhile(() -> !exited);
    }

    /**
     * Called with the lock held. An interrupt does not cut the wait short, since the caller's
     * surface or context must be released first; it is restored afterwards.
     */
    public final void waitWhile(BooleanSupplier condition) {
        boolean interrupted = false;
        // wait() gives up the lock so the render thread can release. The condition is checked
        // again after every wake-up, spurious ones included.
        while (condition.getAsBoolean()) {
            try {
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
