/*
 * Delivers the fetched game list to GameListActivity and falls back to the activity's own
 * gameItems when the response is empty or the request fails. On failure it also re-enables the
 * refresh layout, stops its spinner and decides whether the failure layout shows.
 */
package app.ui.listener;

import android.util.Log;
import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.List;

public class GameListCallback extends ListCallback<GameListBean> {

    public final GameListActivity activity;

    public GameListCallback(GameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(List<GameListBean> data) {
        // An empty response is treated like having no data, so the screen still shows gameItems
        // instead of an empty list.
        if (data.size() == 0) {
            activity.showGameList(activity.gameItems);
        } else {
            activity.showGameList(data);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        Log.d("GameListActivity", "fetchData onFailure");
        activity.refreshLayout.setEnabled(true);
        activity.refreshLayout.setRefreshing(false);
        activity.adapter.setItems(activity.gameItems);
        // The failure layout shows only if the loading layout was still visible. If loading was
        // already hidden, the failure layout stays hidden and the fallback items remain on screen.
        if (activity.loadingLayout.getVisibility() == View.VISIBLE) {
            activity.failLayout.setVisibility(View.VISIBLE);
        } else {
            activity.failLayout.setVisibility(View.GONE);
        }
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
