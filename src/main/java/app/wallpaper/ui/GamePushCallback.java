/*
 * Handles the game-push list request. It chooses the first game whose id has not been pushed
 * before and hands it to GameFragment.postGuideShow. Failures are only logged.
 */
package app.wallpaper.ui;

import android.util.Log;

import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.store.live.PresetStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏页面的网络回调类
 */
public class GamePushCallback extends ListCallback<GameListBean> {
    private final GameFragment fragment;

    public GamePushCallback(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Throwable t) {
        Log.d(GameFragment.TAG, "fetchData onFailure");
    }

    @Override
    public void onResponse(List<GameListBean> list) {
        if (list == null) {
            return;
        }
        // The stored ids of pushed games. A null result means nothing was pushed yet, so the first
        // game is used.
        List<Integer> pushKeys = PresetStore.getInstance().getPushKeys();
        if (pushKeys == null) {
            pushKeys = new ArrayList<>();
            GameFragment.postGuideShow(fragment, list, pushKeys, 0);
            return;
        }
        // The first game whose id is not among the stored keys is posted.
        for (int i = 0; i < list.size(); i++) {
            if (!pushKeys.contains(list.get(i).getId())) {
                GameFragment.postGuideShow(fragment, list, pushKeys, i);
                break;
            }
        }
        // If every game was already pushed and none was picked, the stored ids are cleared and the
        // cycle starts again from the first game. For ids [5,7] with keys [5,7], the keys are
        // reset and 5 is posted.
        if (fragment.lastGame == null && pushKeys.size() != 0) {
            pushKeys.clear();
            GameFragment.postGuideShow(fragment, list, pushKeys, 0);
        }
    }
}
