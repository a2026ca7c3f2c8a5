/*
 * Shows the game wallpaper list and, on the first visit, picks one pushed game to guide the user
 * to. The fragment asks the server for the game list with a GameFetchCallback and for push
 * candidates with a GamePushCallback. refreshGames and showGames switch between the loading, fail
 * and list views and feed the GameCategoryAdapter. The game list and the "my games" list come from
 * PresetStore. addMyGames puts a "My Game" category at the top of that list. postGuideShow runs on
 * the UI thread, records the chosen game in lastGame and stores the ids of games already pushed.
 */
package app.wallpaper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.home.adapter.GameCategoryAdapter;
import app.store.analytics.FacebookTracker;
import app.store.analytics.FirebaseTracker;
import app.store.live.AppUtils;
import app.store.live.PresetStore;
import app.store.live.RecommendGameProvider;
import app.util.AssetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏壁纸页面
 */
public class GameFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Shared with GamePushCallback and GameFetchCallback so they log under one tag.
     */
    static final String TAG = "GameFragment";
    public RecyclerView recyclerView;
    public GameCategoryAdapter adapter;

    public LinearLayout loadingLayout;
    public LinearLayout failLayout;
    public TextView reloadView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Null until postGuideShow picks a game. GamePushCallback reads it after choosing, to see
     * whether a game was picked.
     */
    public GameListBean lastGame = null;
    /**
     * Read from the "is_vip_user" argument. The adapter is built with the inverse of this flag.
     */
    public boolean isVipUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment's host adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_game, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FirebaseTracker.getInstance().logEvent("game_list_page_show");

        Bundle params = getArguments();
        if (params != null) {
            isVipUser = params.getBoolean("is_vip_user");
        }

        FirebaseTracker.getInstance().logEvent("wallpaper_cate_list_page_show");

        // The views, the adapter and the first load are set up only when external storage is
        // mounted. Otherwise every view field here stays null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            recyclerView = findViewById(R.id.rv_game);

            refreshLayout = findViewById(R.id.refresh_layout);
            refreshLayout.setColorSchemeResources(R.color.green);
            refreshLayout.setOnRefreshListener(this);
            // Pull-to-refresh stays off until showGames enables it, once a first list has been
            // displayed.
            refreshLayout.setEnabled(false);

            loadingLayout = findViewById(R.id.ll_loading);
            failLayout = findViewById(R.id.ll_fail);
            reloadView = findViewById(R.id.tv_reload);
            reloadView.setOnClickListener(this);

            adapter = new GameCategoryAdapter(this, !isVipUser);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);

            // With a network, the loading view shows and the list is requested. Without one, only
            // the fail view with its reload link shows and nothing is sent.
            if (AppUtils.isNetworkAvailable(getContext())) {
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                loadGameWallpapers();
            } else {
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before the fragment is attached there is no context, so no request is sent.
        if (isVisibleToUser && getContext() != null) {
            // The "game_first_push" preference defaults to true, so the push request is sent
            // unless that key has been stored as false.
            boolean firstTime = PresetStore.getInstance().preferences.getBoolean(
                    "game_first_push", true);
            if (firstTime) {
                Map<String, String> map = new HashMap<>();
                map.put("packageName", getContext().getPackageName());
                map.put("versionCode", AppUtils.getVersionCode(getContext()));
                // Asks for page 1 with 10 games. GamePushCallback then chooses which of them to
                // post as the guide game.
                map.put("pageSize", Integer.toString(10));
                map.put("page", Integer.toString(1));
                RetrofitNetwork.INSTANCE.getRequest().listGamePushCategory(map)
                        .enqueue(new GamePushCallback(this));
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onRefresh() {
        // Reloads the bundled games into PresetStore before requesting, so refreshGames has a
        // local list to fall back on.
        AssetUtils.loadLocalGames(getContext());
        loadGameWallpapers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 8 reloads the list, but only when the
        // game_detail_return_ads_control flag is on. Any other result is ignored.
        if (GrayStatus.game_detail_return_ads_control && requestCode == 8) {
            loadGameWallpapers();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reload) {
            // Switches back to the loading state before reloading. refreshGames uses the loading
            // view's visibility to decide whether the fail page should appear.
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            AssetUtils.loadLocalGames(getContext());
            loadGameWallpapers();
        }
    }

    /**
     * Shows the games held in PresetStore, with the "My Game" category added. If that store is
     * empty, it loads the bundled games and shows those without the extra category. If both are
     * empty, it shows an error.
     */
    public final void refreshGames() {
        List<GameBean> list = PresetStore.getInstance().getGameList();
        if (!CollectionUtils.isEmpty(list)) {
            addMyGames(list);
            showGames(list);
        } else {
            // 本地不存在壁纸缓存，则记载缓存的游戏列表
            AssetUtils.loadLocalGames(getContext());
            if (!CollectionUtils.isEmpty(PresetStore.getInstance().getGameList())) {
                // 加载缓存列表成功
                showGames(PresetStore.getInstance().getGameList());
            } else {
                // 如果页面无内容，显示错误页面
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    failLayout.setVisibility(View.VISIBLE);
                } else {
                    failLayout.setVisibility(View.GONE);
                }
            }
            // Runs for both outcomes of the fallback, so the spinner never stays up after this
            // path.
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public final void loadGameWallpapers() {
        // Package name and version code both come from the context, so without one no request is
        // built.
        if (getContext() == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("packageName", getContext().getPackageName());
        map.put("versionCode", AppUtils.getVersionCode(getContext()));
        map.put("pageSize", Integer.toString(20));
        map.put("limit", Integer.toString(6));
        // Asks for up to 20 game wallpapers with limit 6 and type "game". GameFetchCallback
        // handles the answer.
        map.put("w_type", "game");
        RetrofitNetwork.INSTANCE.getRequest().listGameWallpaper(map)
                .enqueue(new GameFetchCallback(this));
    }

    /**
     * 在主线程记录推荐给用户的游戏，并保存已推送过的游戏 id
     *
     * @param fragment 游戏页面
     * @param list     游戏列表
     * @param pushKeys 已推送过的游戏 id
     * @param index    数组下标
     */
    public static void postGuideShow(final GameFragment fragment, final List<GameListBean> list,
            final List<Integer> pushKeys, final int index) {
        // Hops to the UI thread so that lastGame, the analytics event and the preference write all
        // happen on the main thread. The pushKeys list passed in is also changed there.
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.lastGame = list.get(index);
                FirebaseTracker.getInstance().logEvent("game_guide_page_show");
                // Appends the chosen id and saves the whole list as JSON under "game_push_key". On
                // later visits these ids are skipped when a new game is picked.
                pushKeys.add(fragment.lastGame.getId());
                PresetStore.getInstance().preferences.edit()
                        .putString("game_push_key", new Gson().toJson(pushKeys)).apply();
            }
        });
    }

    /**
     * A null list is shown as empty. Both status views are hidden, refresh is enabled and its
     * spinner stopped before the adapter gets the items.
     */
    public final void showGames(List<GameBean> list) {
        if (list == null) {
            list = Collections.emptyList();
        }
        loadingLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
        adapter.setItems(list);
    }

    /**
     * 为游戏列表添加我的游戏
     *
     * @param list 游戏分类列表
     */
    public final void addMyGames(List<GameBean> list) {
        // Builds the "My Game" category. It holds the recommended games 1 to 3, in that order and
        // only those not null, followed by the user's own games.
        List<GameListBean> myGames = PresetStore.getInstance().getMyGameList();
        // 筛选非推荐游戏，防止出现重复
        if (!CollectionUtils.isEmpty(myGames)) {
            for (int i = 0; i < myGames.size(); i++) {
                // Drops entries with the ids -100, -101 and -102 so they are not listed twice. The
                // i-- after each removal keeps the index on the element that moved down. For ids
                // [-100, -101, 5], the first two are removed at index 0 in turn, leaving [5].
                if (myGames.get(i).getId() == -100 ||
                        myGames.get(i).getId() == -101 ||
                        myGames.get(i).getId() == -102
                ) {
                    myGames.remove(i);
                    i--;
                }
            }
        }
        List<GameListBean> myGameList = new ArrayList<>();
        if (RecommendGameProvider.getInstance().getRecommendGame1() != null) {
            myGameList.add(RecommendGameProvider.getInstance().getRecommendGame1());
            FirebaseTracker.getInstance().logEvent("gamecenter_game1_show");
            FacebookTracker.getInstance().trackEvent("gamecenter_game1_show");
        }
        if (RecommendGameProvider.getInstance().getRecommendGame2() != null) {
            myGameList.add(RecommendGameProvider.getInstance().getRecommendGame2());
            FirebaseTracker.getInstance().logEvent("gamecenter_game2_show");
            FacebookTracker.getInstance().trackEvent("gamecenter_game2_show");
        }
        if (RecommendGameProvider.getInstance().getRecommendGame3() != null) {
            myGameList.add(RecommendGameProvider.getInstance().getRecommendGame3());
            FirebaseTracker.getInstance().logEvent("gamecenter_game3_show");
            FacebookTracker.getInstance().trackEvent("gamecenter_game3_show");
        }
        if (!CollectionUtils.isEmpty(myGames)) {
            myGameList.addAll(myGames);
        }
        if (!CollectionUtils.isEmpty(myGameList)) {
            // Inserts the category at index 0 of the caller's list, so that list must be mutable.
            // Nothing is added when there are no recommended or own games.
            list.add(0, new GameBean("My Game", "game", 57570, " ", myGameList));
        }
    }
}
