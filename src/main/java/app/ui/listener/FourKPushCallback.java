/*
 * Handles the JSON result of a network call: a successful response sets has_push_wallpaper_error
 * in local preferences, and a failure is only logged. Both paths log under the
 * FourKPreViewActivity tag.
 */
package app.ui.listener;

import android.util.Log;

import com.google.gson.JsonElement;
import com.norvenor.live.wallpapers.network.CommonCallback;

import app.store.live.LocalDataStore;

public class FourKPushCallback extends CommonCallback<JsonElement> {

    @Override
    public void onFailure(Throwable t, boolean networkFailure) {
        Log.d("FourKPreViewActivity", t.toString());
    }

    @Override
    public void onResponse(JsonElement data) {
        LocalDataStore.getInstance().preferences.edit().putBoolean("has_push_wallpaper_error", true).apply();
        Log.d("FourKPreViewActivity", data.toString());
    }

}
