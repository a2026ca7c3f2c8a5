/*
 * Adapts renderer callbacks to a wallpaper service engine: render requests go to the engine's GL
 * thread, and once textures load the stored zoom and speed preferences are applied to the
 * renderer.
 */
package app.wallpaper.gl;

import com.norvenor.live.wallpapers.glwallpaper.glbase.GLWallpaperService;

public class ServiceRenderCallback implements WallpaperRenderer.RendererCallback{
    public final WallpaperEngine engine;
    public final GLWallpaperService.GLWallpaperEngine serviceConfig;
    public ServiceRenderCallback(WallpaperEngine engine,
                          GLWallpaperService.GLWallpaperEngine serviceConfig) {
        this.engine = engine;
        this.serviceConfig = serviceConfig;
    }
    @Override
    public void requestRender() {
        serviceConfig.glThread.requestRender();
    }

    @Override
    public void onTexturesLoaded() {
        WallpaperEngine.applySettings(engine);
    }
}
