/*
 * Receives the config response and hands it to a ConfigStore only when its data code is 100;
 * failures are only logged.
 */
package app.store.live;

import android.util.Log;

import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.ConfigItem;

public class ConfigCallback extends CommonCallback<ConfigItem> {
    public final ConfigStore listener;

    public ConfigCallback(ConfigStore listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Throwable t, boolean networkFailure) {
        Log.d("onFailure", "onFailure: ");
    }

    @Override
    public void onResponse(ConfigItem item) {
        // Any other code drops the response without telling the listener.
        if (item.getData().getCode() == 100) {
            listener.onConfigReceived(item);
        }
    }
}
