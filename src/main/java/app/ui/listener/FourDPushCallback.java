/*
 * Handles the JSON result of a network call: a successful response sets has_push_sensor_error in
 * local preferences, and a failure is only logged. Both paths log under the FourDActivity tag.
 */
package app.ui.listener;

import android.util.Log;

import com.google.gson.JsonElement;
import com.norvenor.live.wallpapers.network.CommonCallback;

import app.store.live.LocalDataStore;

public class FourDPushCallback extends CommonCallback<JsonElement> {

    @Override
    public void onFailure(Throwable t, boolean networkFailure) {
        Log.d("FourDActivity", t.toString());
    }

    @Override
    public void onResponse(JsonElement data) {
        LocalDataStore.getInstance().preferences.edit().putBoolean("has_push_sensor_error", true).apply();
        Log.d("FourDActivity", data.toString());
    }

}
