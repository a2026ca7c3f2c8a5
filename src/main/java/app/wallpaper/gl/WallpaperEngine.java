/*
 * Connects a WallpaperRenderer to either a live wallpaper service engine or a GLSurfaceView, set
 * up in both cases for OpenGL ES 2 drawing on request, and feeds it rotation sensor input and
 * preference values. Each constructor wraps its target in its own callback, through which texture
 * loading triggers applySettings. resume and pause start and stop the sensor and a 16 ms smoothing
 * task on the renderer's executor. destroy releases the sensor, the preference listener, the
 * textures and the executor.
 */
package app.wallpaper.gl;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;

import com.norvenor.live.wallpapers.glwallpaper.glbase.GLWallpaperService;

import app.store.live.LocalDataStore;
import app.wallpaper.gl.egl.ConfigChoosers;
import app.wallpaper.gl.egl.DefaultContextFactory;
import app.wallpaper.gl.egl.DefaultWindowSurfaceFactory;
import app.wallpaper.gl.egl.GLThread;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class WallpaperEngine implements RotationSensorListener.SensorCallback,
        SharedPreferences.OnSharedPreferenceChangeListener {
    public Context context;
    public WallpaperRenderer renderer;
    public SharedPreferences prefs;
    public RotationSensorListener sensor;

    public interface SurfaceCallback {
        void onSurfaceReady();
    }

    /**
     * Initialize the wallpaper engine with a live wallpaper service
     */
    public WallpaperEngine(Context context, GLWallpaperService.GLWallpaperEngine serviceConfig) {
        this.context = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        prefs.registerOnSharedPreferenceChangeListener(this);

        // Setup GL renderer config
        serviceConfig.checkRenderThreadState();
        serviceConfig.eglContextClientVersion = 2;
        // Asks for 8-bit red, green and blue with no alpha, depth or stencil bits, the same sizes
        // the view constructor passes to setEGLConfigChooser.
        ConfigChoosers.ComponentSizeChooser configChooser = new ConfigChoosers.ComponentSizeChooser(8, 8, 8, 0, 0, 0,
                serviceConfig.eglContextClientVersion);
        serviceConfig.checkRenderThreadState();
        serviceConfig.eglConfigChooser = configChooser;

        renderer = new WallpaperRenderer(new ServiceRenderCallback(this, serviceConfig));
        serviceConfig.checkRenderThreadState();
        // Defaults are filled in only for EGL pieces that are still null, so the GL thread below
        // is always given a config chooser, a context factory and a surface factory.
        if (serviceConfig.eglConfigChooser == null) {
            serviceConfig.eglConfigChooser = new ConfigChoosers.SimpleConfigChooser(true,
                    serviceConfig.eglContextClientVersion);
        }
        if (serviceConfig.eglContextFactory == null) {
            serviceConfig.eglContextFactory = new DefaultContextFactory(serviceConfig.eglContextClientVersion);
        }
        if (serviceConfig.eglWindowSurfaceFactory == null) {
            serviceConfig.eglWindowSurfaceFactory = new DefaultWindowSurfaceFactory();
        }
        // The GL thread runs the renderer; in RENDERMODE_WHEN_DIRTY it draws only after
        // requestRender, which ServiceRenderCallback forwards to this thread.
        serviceConfig.glThread = new GLThread(renderer, serviceConfig.eglConfigChooser,
                serviceConfig.eglContextFactory, serviceConfig.eglWindowSurfaceFactory, serviceConfig.glWrapper);
        serviceConfig.glThread.start();
        serviceConfig.glThread.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        sensor = new RotationSensorListener(this.context, this);
    }

    /**
     * Initialize the wallpaper engine with a GLSurfaceView
     */
    public WallpaperEngine(Context context, GLSurfaceView view, SurfaceCallback callback) {
        this.context = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        prefs.registerOnSharedPreferenceChangeListener(this);

        // Setup GL renderer config
        view.setEGLContextClientVersion(2);
        view.setEGLConfigChooser(8, 8, 8, 0, 0, 0);

        renderer = new WallpaperRenderer(new ViewRenderCallback(this, view, callback));
        // setRenderer must come before setRenderMode, because GLSurfaceView creates its render
        // thread in setRenderer.
        view.setRenderer(renderer);
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        sensor = new RotationSensorListener(this.context, this);
    }
    /**
     * Registers the sensor only if it is not yet registered. cancelSmoothing runs before
     * smoothingFuture is replaced by a new task that starts at once and repeats every 16 ms, about
     * 60 times a second.
     */
    public void resume() {
        if (!sensor.registered) {
            // The registered flag prevents registering twice.
            sensor.sensorManager.registerListener(sensor, sensor.rotationSensor, SensorManager.SENSOR_DELAY_FASTEST);
            sensor.registered = true;
        }
        renderer.cancelSmoothing();
        renderer.smoothingFuture = renderer.executor.scheduleAtFixedRate(renderer::stepSmoothing, 0L, 16L, TimeUnit.MILLISECONDS);
    }

    /**
     * Undoes resume: the sensor is unregistered and its last reading cleared only if it was
     * registered, and smoothing is cancelled either way.
     */
    public void pause() {
        if (sensor.registered) {
            sensor.sensorManager.unregisterListener(sensor);
            sensor.registered = false;
            sensor.lastRotation = null;
        }
        renderer.cancelSmoothing();
    }

    /**
     * Shutting down the executor means a later resume cannot schedule smoothing on it, so this
     * must be the last call.
     */
    public void destroy() {
        if(sensor != null && sensor.registered) {
            sensor.sensorManager.unregisterListener(sensor);
            sensor.registered = false;
            sensor.lastRotation = null;
        }

        if(prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        if(renderer != null) {
            renderer.releaseTextures();
            renderer.cancelSmoothing();
            renderer.executor.shutdown();
        }
    }

    /**
     * Stores the list under the wallpaper_image_path key of LocalDataStore; nothing in this class
     * reads it back.
     */
    public static void saveImagePaths(List<String> paths) {
        LocalDataStore.getInstance().saveStringList("wallpaper_image_path", paths);
    }

    /**
     * Zoom is moving_range plus 10, so the default of 10 gives 20 and a range of 0 gives 10; speed
     * is moving_speed as stored. onSharedPreferenceChanged uses the same formulas, so both must
     * change together.
     */
    public static void applySettings(WallpaperEngine engine) {
        engine.renderer.setZoom(engine.prefs.getInt("moving_range", 10) + 10);
        engine.renderer.setMovingSpeed(engine.prefs.getInt("moving_speed", 10));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String k) {
        switch (k) {
            case "moving_range":
                renderer.setZoom(prefs.getInt(k, 10) + 10);
                break;
            case "moving_speed":
                renderer.setMovingSpeed(prefs.getInt(k, 10));
                break;
            case "wallpaper":
                // needsTextureLoad stops repeated changes from queuing more reloads. Dropping the
                // image paths and requesting a render is needed because frames are drawn only on
                // request.
                if (!renderer.needsTextureLoad) {
                    renderer.needsTextureLoad = true;
                    renderer.imagePaths = null;
                    renderer.callback.requestRender();
                }
                break;
        }
    }
}
