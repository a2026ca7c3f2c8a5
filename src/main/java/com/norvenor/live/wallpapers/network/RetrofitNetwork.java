package com.norvenor.live.wallpapers.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.norvenor.live.wallpapers.network.entity.BeautyWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ConfigItem;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayItem;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The content server's API. Every request carries packageName and versionCode; list requests
 * add page (1-based) and pageSize. Callbacks run on the main thread.
 */
public class RetrofitNetwork {
    /**
     * One shared holder. getRequest is synchronized so threads asking at once get the same
     * instance.
     */
    public static final RetrofitNetwork INSTANCE = new RetrofitNetwork();

    /**
     * The one setting for the server address, so a start command or a test can point the app
     * at another server.
     */
    public static final String SERVER_PROPERTY = "wallpaper.server";
    /**
     * The URL must end with "/": Retrofit rejects a base URL without it, and endpoint paths such
     * as "game/list" resolve below it.
     */
    public static final String DEFAULT_SERVER = "https://api.wallpaper-site.example/";

    private String baseUrl;
    private Request request;

    /**
     * Rebuilt when the setting changed since the last call, so a server started later in the
     * same process is reached.
     */
    public synchronized Request getRequest() {
        // The property is read on every call, so a new value takes effect on the next request.
        String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        // Example: after the property changes to another URL, the next call builds a new Request.
        // Request objects that callers kept still reach the old server.
        if (request == null || !url.equals(baseUrl)) {
            baseUrl = url;
            request = new Retrofit.Builder()
                    .baseUrl(url)
                    // Retrofit picks the main thread by itself only on a Dalvik VM; named here so
                    // the callbacks, which update views, run on the main thread on any runtime.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Request.class);
        }
        return request;
    }

    public interface Request {
        @FormUrlEncoded
        @POST("feedback/post")
        Call<JsonElement> postFeedBack(@FieldMap Map<String, String> fields);

        /** The games of one category (cate_id), sorted as asked. */
        @GET("game/list")
        Call<List<GameListBean>> listGameCategory(@QueryMap Map<String, String> params);

        /** The games to recommend in the game tab's guide. */
        @GET("game/push")
        Call<List<GameListBean>> listGamePushCategory(@QueryMap Map<String, String> params);

        /** The game categories, each with its first games (limit). */
        @GET("game/category")
        Call<List<GameBean>> listGameWallpaper(@QueryMap Map<String, String> params);

        /**
         * Each map entry becomes one query parameter, and Retrofit rejects a null key or value.
         */
        @GET("wallpaper/beauty")
        Call<BeautyWallpaperItem> getBeautyWallpaper(@QueryMap Map<String, String> params);

        @GET("wallpaper/lighting")
        Call<LightingWallpaperItem> getLightingWallpaper(@QueryMap Map<String, String> params);

        @GET("wallpaper/3d")
        Call<ThreeDWallpaperItem> get4DWallpaper(@QueryMap Map<String, String> params);

        @GET("wallpaper/4k")
        Call<FourKWallpaperItem> get4KWallpaper(@QueryMap Map<String, String> params);

        @GET("config/gray")
        Call<GrayItem> getGrayStatus(@QueryMap Map<String, String> params);

        @GET("config/app")
        Call<ConfigItem> getConfig(@QueryMap Map<String, String> params);
    }
}
