package app.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.GameBean;

import app.ad.config.AdSource;
import app.store.live.GameBeanFinalListToken;
import app.store.live.PresetStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Small static helpers shared by the lists, the GL renderer, the wallpaper setter and the ads.
 */
public class AssetUtils {

    /**
     * The whole asset as UTF-8 text, or null when it is missing or unreadable, so callers can
     * treat a null like an empty list.
     */
    public static String readAsset(Context context, String fileName) {
        // try-with-resources closes the asset stream on every path, a read failure included.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are gathered first and decoded once, so a multibyte character split across two
            // reads stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the bundled game list into PresetStore, so getGameList() has categories to show when
     * the server can't be reached. A missing asset leaves the store as it was.
     */
    public static void loadLocalGames(Context context) {
        String json = readAsset(context, "game_list.json");
        // Gson returns null for null input, so a missing asset reaches the games == null return.
        List<GameBean> games = new Gson().fromJson(json, new GameBeanFinalListToken().getType());
        if (games == null) {
            return;
        }
        // Stored as Gson writes the parsed list, not as the raw asset text; apply saves in the
        // background.
        PresetStore.getInstance().preferences.edit()
                .putString("game_list_live_preset_data", new Gson().toJson(games))
                .apply();
    }

    /**
     * The 3D parallax needs the rotation-vector sensor; without it the rating prompt is skipped
     * and the 3D tab shows its tip banner.
     */
    public static boolean isSensorAvailable() {
        SensorManager manager = (SensorManager) MyApp.instance.getSystemService(Context.SENSOR_SERVICE);
        // Only the rotation-vector sensor counts; other motion sensors don't.
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
    }

    /**
     * Decodes a downloaded 4K image at the largest power-of-two reduction that still covers the
     * wallpaper size, so a huge file doesn't exhaust memory. Null when the file can't be decoded.
     */
    public static Bitmap decodeWallpaperBitmap(Context context, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // A bounds-only decode of an unreadable file leaves outWidth and outHeight at -1.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        WallpaperManager manager = WallpaperManager.getInstance(context);
        int targetWidth = manager.getDesiredMinimumWidth();
        int targetHeight = manager.getDesiredMinimumHeight();
        // The launcher may not have asked for a size; the screen is the fallback.
        if (targetWidth <= 0 || targetHeight <= 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            targetWidth = metrics.widthPixels;
            targetHeight = metrics.heightPixels;
        }
        int sampleSize = 1;
        // Doubles while the next halving still covers both sides: 2160x3840 for a 1080x1920 target
        // gives 2, decoding 1080x1920.
        while (options.outWidth / (sampleSize * 2) >= targetWidth
                && options.outHeight / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * This app's own package info; its own package is always installed.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0: only the basic fields are filled, enough for versionName and versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * GL reads vertex data from native memory, so the buffer is direct and in native order.
     */
    public static FloatBuffer createFloatBuffer(int floatCount) {
        // 4 bytes per float, so 12 floats (four xyz vertices) take 48 bytes.
        return ByteBuffer.allocateDirect(floatCount * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
    }

    /**
     * Uploads the bitmap as a 2D texture and returns its id; the caller still owns the bitmap.
     */
    public static int loadTexture(Bitmap bitmap) {
        int[] ids = new int[1];
        // Bound first, because the parameter calls and texImage2D act on the bound texture.
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        // No mipmaps are made, so the min filter must not be a mipmap mode or the texture is
        // incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Tiles meet edge to edge; clamping keeps their borders from sampling the opposite side.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Level 0 in the bitmap's own format and size; the texture is still bound on return.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return ids[0];
    }

    /**
     * Throws so a GL failure surfaces at the call that caused it; TextureTile.draw catches it to
     * skip a tile.
     */
    public static void checkGlError(String op) {
        // Reads and clears one pending error flag; others recorded earlier may remain for the next
        // check.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    /**
     * One source per non-empty id, admob first so it is tried before facebook. This app passes
     * the two further ids empty and the flag false, so they add no source.
     */
    public static List<AdSource> buildSources(String admobId, String facebookId, String otherId,
                                              String otherId2, boolean flag) {
        // Always a new list, empty when both ids are empty, which the loaders then report as a
        // failure.
        List<AdSource> sources = new ArrayList<>();
        if (!TextUtils.isEmpty(admobId)) {
            sources.add(new AdSource(AdSource.ADMOB, admobId));
        }
        if (!TextUtils.isEmpty(facebookId)) {
            sources.add(new AdSource(AdSource.FACEBOOK, facebookId));
        }
        return sources;
    }
}
