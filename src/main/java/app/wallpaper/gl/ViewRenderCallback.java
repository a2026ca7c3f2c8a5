/*
 * Adapts renderer callbacks to a GLSurfaceView: render requests go to the view, and once textures
 * load the caller's SurfaceCallback is told the surface is ready before zoom and speed are applied
 * from preferences.
 */
package app.wallpaper.gl;

import android.opengl.GLSurfaceView;

public class ViewRenderCallback implements WallpaperRenderer.RendererCallback {
    public final WallpaperEngine engine;
    public final GLSurfaceView view;
    public final WallpaperEngine.SurfaceCallback callback;
    public ViewRenderCallback(WallpaperEngine engine, GLSurfaceView view,
                       WallpaperEngine.SurfaceCallback callback) {
        this.engine = engine;
        this.view = view;
        this.callback = callback;
    }
    @Override
    public void requestRender() {
        view.requestRender();
    }

    @Override
    public void onTexturesLoaded() {
        callback.onSurfaceReady();
        WallpaperEngine.applySettings(engine);
    }
}
