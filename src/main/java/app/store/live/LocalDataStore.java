/*
 * Caches wallpaper lists and small keyed values as Gson JSON strings in the app's shared
 * preferences, through a singleton built from MyApp.instance. Each wallpaper kind has a save
 * method that serialises its whole list under one fixed key and a getter that parses it back with
 * a matching type token. The getters differ on missing data: beauty data gives an empty list,
 * while lighting, 3D and 4K data give null, because Gson returns null for a null string.
 */
package app.store.live;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.BeautyWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LocalDataStore {
    public static LocalDataStore instance;

    public SharedPreferences preferences;

    public LocalDataStore(Context context) {
        // The file name matches the one PresetStore opens, so both classes read and write the same
        // preferences.
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    }

    public static LocalDataStore getInstance() {
        if (instance == null) {
            synchronized (LocalDataStore.class) {
                if (instance == null) {
                    // MyApp.instance must already be set when this first runs.
                    instance = new LocalDataStore(MyApp.instance);
                }
            }
        }
        return instance;
    }

    public String getString(String str){
        // A missing key comes back as an empty string, not null.
        return preferences.getString(str, "");
    }

    public Set<Integer> getIntegerSet(String str){
        String json = preferences.getString(str, "");
        if (TextUtils.isEmpty(json)) {
            // The returned empty set is immutable, so callers must copy it before adding to it.
            return Collections.emptySet();
        }
        Set<Integer> wallpaperBeans = new Gson().fromJson(json, new IntegerSetToken().getType());
        return wallpaperBeans;
    }

    public void saveBeautyData(List<BeautyWallpaperItem.DataBean> data) {
        // apply writes to disk asynchronously, but the in-memory preferences see the new value at
        // once.
        preferences.edit().putString("be_live_local_data", new Gson().toJson(data)).apply();
    }

    public List<LightingWallpaperItem.DataBean> getLightingData(){
        String json = preferences.getString("lt_live_local_data", null);
        List<LightingWallpaperItem.DataBean> wallpaperBeans = new Gson().fromJson(json, new LightingDataListTypeToken().getType());
        return wallpaperBeans;
    }

    /**
     * Stored as a JSON array; reading it back needs a List<String> token such as StringListToken.
     */
    public void saveStringList(String str, List<String> saves){
        String json = new Gson().toJson(saves);
        preferences.edit().putString(str, json).apply();
    }

    public void saveIntegerSet(String str, Set<Integer> saves){
        // Sets are written as JSON arrays, which getIntegerSet parses back with IntegerSetToken.
        String json = new Gson().toJson(saves);
        preferences.edit().putString(str, json).apply();
    }

    public List<BeautyWallpaperItem.DataBean> getBeautyData() {
        String im = preferences.getString("be_live_local_data", null);
        if (im == null) {

            return new ArrayList<>();
        }
        List<BeautyWallpaperItem.DataBean> dataBeans = new Gson().fromJson(im, new BeautyDataListTypeToken().getType());

        return dataBeans;
    }

    public void saveThreeDData(List<ThreeDWallpaperItem.DataBean> threeDData) {
        preferences.edit().putString("3d_live_local_data", new Gson().toJson(threeDData)).apply();
    }

    public void saveFourKData(List<FourKWallpaperItem.DataBean> data) {
        preferences.edit().putString("4k_live_local_data", new Gson().toJson(data)).apply();
    }

    public List<ThreeDWallpaperItem.DataBean> getThreeDData() {
        String td = preferences.getString("3d_live_local_data", null);
        List<ThreeDWallpaperItem.DataBean> dataBeans = new Gson().fromJson(td, new ThreeDDataListTypeToken().getType());

        return dataBeans;
    }

    public void saveLightingData(List<LightingWallpaperItem.DataBean> data) {
        preferences.edit().putString("lt_live_local_data", new Gson().toJson(data)).apply();
    }

    public List<FourKWallpaperItem.DataBean> getFourKData(){
        String fk = preferences.getString("4k_live_local_data", null);
        // The key must match the one saveFourKData writes; a renamed key would read back null
        // without any error.
        List<FourKWallpaperItem.DataBean> dataBeans = new Gson().fromJson(fk, new FourKDataListTypeToken().getType());

        return dataBeans;
    }
}
