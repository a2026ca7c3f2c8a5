package app.wallpaper.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.Log;

import app.util.AssetUtils;

import com.google.gson.Gson;

import app.store.live.StringListToken;
import app.store.live.LocalDataStore;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one or three textured quads that pan smoothly toward a target offset. The renderer methods
 * run on the GL thread.
 */
public class WallpaperRenderer implements GLSurfaceView.Renderer {

    public final float[] mvpMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    public final ScheduledThreadPoolExecutor executor;
    public RendererCallback callback;
    public TextureTile[] tiles;
    public ScheduledFuture<?> smoothingFuture;
    public List<String> imagePaths;
    public float targetX;
    public float targetY;
    public float aspectRatio;
    public float zoom;
    public float offsetX;
    public float offsetY;
    public float cameraDistance;
    public int surfaceHeight;
    public float smoothing = 3.0f;
    public boolean needsTextureLoad;

    // 通过构造函数注入回调接口
    public WallpaperRenderer(RendererCallback callback) {
        this.callback = callback;
        // This is a single worker thread. DiscardPolicy silently drops any task the executor
        // rejects, for example after shutdown.
        this.executor = new ScheduledThreadPoolExecutor(1);
        this.executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
    }

    // 内部回调接口：纹理加载完成通知与请求重绘
    interface RendererCallback {
        void onTexturesLoaded();

        void requestRender();
    }

    // ======================== 核心渲染逻辑 ========================

    @Override
    public void onDrawFrame(GL10 gl) {
        // Textures are built here rather than in setters because GL objects can only be created on
        // the thread that owns the context.
        if (this.needsTextureLoad) {
            // The path list is read from preferences when it is dropped or empty. Later reloads
            // reuse a cached list that holds paths.
            if (this.imagePaths == null || this.imagePaths.isEmpty()) {
                LocalDataStore store = LocalDataStore.getInstance();
                String json = store.preferences.getString("wallpaper_image_path", "");
                this.imagePaths = TextUtils.isEmpty(json) ? Collections.emptyList()
                        : new Gson().fromJson(json, new StringListToken().getType());
            }
            // With no paths the flag stays set, so every frame reads the preferences again and
            // draws nothing until paths are saved.
            if (this.imagePaths != null && this.imagePaths.size() != 0) {
                // Frees the texture names from an earlier load, since every surface change
                // triggers a reload.
                this.releaseTextures();
                this.tiles = new TextureTile[this.imagePaths.size()];
                for (int i = 0; i < this.imagePaths.size(); ++i) {
                    String path = this.imagePaths.get(i);
                    TextureTile textureTile = null;
                    try {
                        Bitmap bitmap = this.loadBitmap(path, null);
                        textureTile = new TextureTile(bitmap);
                    } catch (OutOfMemoryError outOfMemoryError) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inSampleSize = 2;
                        try {
                            Bitmap bitmap = this.loadBitmap(path, options);
                            textureTile = new TextureTile(bitmap);
                        } catch (OutOfMemoryError outOfMemoryError2) {
                            outOfMemoryError2.printStackTrace();
                        }
                    }
                    this.tiles[i] = textureTile;
                }
                // Recomputed because the aspect ratio may have changed with the surface.
                this.updateCameraDistance();
                System.gc();
                Log.d("LiveWallpaperRenderer", "loadTexture");
                this.needsTextureLoad = false;
                this.callback.onTexturesLoaded();
            }
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (this.tiles == null) {
            return;
        }
        float x = this.offsetX;
        float y = this.offsetY;
        if (this.tiles.length == 1) {
            this.drawTile(this.tiles[0], x, y);
        } else {
            // The first layer moves at twice the offset, the second at the offset, and the third
            // in the opposite direction at half the offset. Any list longer than one needs at
            // least three paths here.
            this.drawTile(this.tiles[0], x * 2.0f, y * 2.0f);
            this.drawTile(this.tiles[1], x, y);
            this.drawTile(this.tiles[2], -x / 2.0f, -y / 2.0f);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Clamped so the aspect division below never divides by zero.
        if (height == 0) {
            height = 1;
        }
        this.aspectRatio = (float) width / (float) height;
        this.surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // The near plane is 0.1 with a half-height of 0.1, so at eye distance d the visible
        // half-height is d. The quad must sit between 0.1 and 2.0 from the eye.
        Matrix.frustumM(this.projectionMatrix, 0, -0.1f * this.aspectRatio, 0.1f * this.aspectRatio, -0.1f, 0.1f, 0.1f, 2.0f);
        // New dimensions change the crop and scale, so textures are rebuilt on the next frame.
        this.needsTextureLoad = true;
        this.callback.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFuncSeparate(GLES20.GL_ONE_MINUS_CONSTANT_COLOR, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                GLES20.GL_ONE, GLES20.GL_ONE);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // Must run before any TextureTile is built, because tiles copy the maxTextureSize set
        // here.
        TextureTile.createProgram();
    }

    // ======================== 公共API ========================

    public void setTilt(float x, float y) {
        // The target is zoom times the sine of the angle. Zoom 0.06 at 0.5236 rad gives 0.03.
        this.targetX = (float) (this.zoom * Math.sin(x));
        this.targetY = (float) (this.zoom * Math.sin(y));
    }

    public void setZoom(int seek) {
        // A single image gets 2.5 times the seek value. Seek 10 gives zoom 0.105 instead of 0.06.
        if (this.imagePaths != null && this.imagePaths.size() == 1) {
            seek = (int) (seek * 2.5);
        }
        this.zoom = (float) seek * 0.003f + 0.03f;
        this.updateCameraDistance();
        this.callback.requestRender();
    }

    public void setMovingSpeed(float speed) {
        // The stored speed runs 0..20: 0 gives 5, the default 10 gives 3 and 20 gives 1.
        this.smoothing = 1 + (20 - speed) / 5f;
    }

    public void cancelSmoothing() {
        if (this.smoothingFuture != null) {
            // Passing true interrupts the task if it is running.
            this.smoothingFuture.cancel(true);
        }
    }

    // 让当前偏移向目标偏移平滑逼近，偏移有变化时请求重绘
    public final void stepSmoothing() {
        if (Math.abs(this.offsetX - this.targetX) > 0.0001 || Math.abs(this.offsetY - this.targetY) > 0.0001) {
            // At smoothing 3 each step closes a third of the gap, so 0.3 becomes 0.2. Once both
            // axes are within 0.0001, no redraw is requested.
            this.offsetX += (this.targetX - this.offsetX) / this.smoothing;
            this.offsetY += (this.targetY - this.offsetY) / this.smoothing;
            this.callback.requestRender();
        }
    }

    /**
     * With zoom 0.06 and aspect 0.5 the eye sits at z -0.88, showing ±0.88 of the quad's ±1
     * height. Aspect 2 also gives -0.88.
     */
    public final void updateCameraDistance() {
        if (this.aspectRatio < 1.0f) {
            this.cameraDistance = -1.0f + this.zoom / this.aspectRatio;
        } else {
            this.cameraDistance = -1.0f + this.zoom * this.aspectRatio;
        }
    }

    public final void releaseTextures() {
        if (this.tiles == null) {
            return;
        }
        for (TextureTile textureTile : this.tiles) {
            // Skips slots whose load failed or whose bitmap was null.
            if (textureTile == null || textureTile.textureIds == null) continue;
            GLES20.glDeleteTextures(textureTile.textureIds.length, textureTile.textureIds, 0);
            AssetUtils.checkGlError("Destroy picture");
        }
    }

    public final void drawTile(TextureTile textureTile, float x, float y) {
        if (textureTile == null) {
            return;
        }
        // Eye and target shift together, so the view pans without tilting.
        Matrix.setLookAtM(this.viewMatrix, 0, x, y, this.cameraDistance, x, y, 0.0f, 0.0f, 1.0f, 0.0f);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
        textureTile.draw(this.mvpMatrix);
    }

    public final Bitmap loadBitmap(String path, BitmapFactory.Options options) {
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // An image narrower than the surface is cropped top and bottom to the surface aspect,
        // centred. 1000x3000 on a 0.5 surface keeps rows 500 to 2500.
        float bitmapAspect = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        if (bitmapAspect < this.aspectRatio) {
            float cropWidth = (float) bitmap.getWidth();
            float extraHeight = (float) bitmap.getHeight() - cropWidth / this.aspectRatio;
            Bitmap cropped = Bitmap.createBitmap(bitmap, 0, (int) extraHeight / 2, (int) cropWidth, (int) ((float) bitmap.getWidth() / this.aspectRatio));
            bitmap.recycle();
            // Height is capped at 110% of the surface height. At surface height 1600, that
            // 2000-row crop scales to 880x1760.
            if (cropped.getHeight() > this.surfaceHeight * 1.1) {
                Bitmap scaled = Bitmap.createScaledBitmap(cropped, (int) (this.surfaceHeight * 1.1 * this.aspectRatio), (int) (this.surfaceHeight * 1.1), true);
                cropped.recycle();
                return scaled;
            }
            return cropped;
        }
        // Wider images keep their full width and their own aspect, and are only scaled down by
        // height.
        if (bitmap.getHeight() > this.surfaceHeight * 1.1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (this.surfaceHeight * 1.1 * bitmapAspect), (int) (this.surfaceHeight * 1.1), true);
            bitmap.recycle();
            return scaled;
        }
        return bitmap;
    }
}
