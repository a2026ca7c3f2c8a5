package com.norvenor.live.wallpapers.glwallpaper.glbase;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import app.wallpaper.gl.WallpaperEngine;
import app.wallpaper.gl.egl.GLThread;

/**
 * The 3D parallax live wallpaper. Each engine runs a WallpaperEngine whose renderer draws on the
 * wallpaper's surface through a GLThread.
 */
public class GLWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new GLWallpaperEngine();
    }

    /**
     * Holds the GL setup that GLSurfaceView would hold for a view. WallpaperEngine fills the
     * fields and starts glThread; this engine forwards the surface and visibility to them.
     */
    public class GLWallpaperEngine extends Engine {
        public int eglContextClientVersion;
        public GLSurfaceView.EGLConfigChooser eglConfigChooser;
        public GLSurfaceView.EGLContextFactory eglContextFactory;
        public GLSurfaceView.EGLWindowSurfaceFactory eglWindowSurfaceFactory;
        public GLSurfaceView.GLWrapper glWrapper;
        public GLThread glThread;

        public WallpaperEngine wallpaperEngine;

        /**
         * The setup fields are read when the GL thread is built, so changing them later would have
         * no effect.
         */
        public void checkRenderThreadState() {
            // This throws once glThread exists, so setup changes must come before the thread
            // starts.
            if (glThread != null) {
                throw new IllegalStateException("setRenderer has already been called for this instance.");
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Later callbacks use glThread without a null check, so this WallpaperEngine must have
            // started it before the first surface or visibility callback.
            wallpaperEngine = new WallpaperEngine(GLWallpaperService.this, this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // A hidden wallpaper stops the sensor and the smoothing tick, and gives back its GL
            // context.
            if (visible) {
                // Showing resumes the GL thread before the engine, and hiding pauses them in
                // reverse order.
                glThread.onResume();
                wallpaperEngine.resume();
            } else {
                wallpaperEngine.pause();
                glThread.onPause();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            glThread.surfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            glThread.onWindowResize(width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The GL thread is told before super returns, while the surface is still valid.
            glThread.surfaceDestroyed();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The engine stops first. requestExitAndWait then blocks until the GL thread has
            // ended.
            wallpaperEngine.destroy();
            glThread.requestExitAndWait();
        }
    }
}
