/*
 * Handles the game list request for a GameFragment: results go to addMyGames and then showGames,
 * while a failure re-enables the refresh layout, stops its spinner and runs refreshGames.
 */
package app.wallpaper.ui;

import android.util.Log;

import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.entity.GameBean;

import java.util.List;

public class GameFetchCallback extends ListCallback<GameBean> {
    public final GameFragment fragment;
    public GameFetchCallback(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(List<GameBean> beans) {
        fragment.addMyGames(beans);
        fragment.showGames(beans);
    }

    @Override
    public void onFailure(Throwable t) {
        Log.d(GameFragment.TAG, "fetchData onFailure");
        fragment.refreshLayout.setEnabled(true);
        fragment.refreshLayout.setRefreshing(false);
        fragment.refreshGames();
    }
}
