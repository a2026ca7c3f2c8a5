/*
 * Shows the games of one category in a four-column grid. The launching intent carries a parcelable
 * GameBean that gives the title, the category id used as the request parameter, and an item list.
 * The launching intent can also carry an isGame flag, which opens the item at the given position
 * in GameActivity straight away. If the bean's list is non-empty, onCreate builds the adapter and
 * either starts loadGameList or shows the failure layout when offline. The reload button and
 * pull-to-refresh both reload through loadGameList, and showGameList resets the views and fills
 * the adapter, so the adapter must already exist.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.home.adapter.GameListAdapter;
import app.ui.listener.GameListCallback;
import app.widget.SpaceItemDecoration;
import app.store.live.AppUtils;
import app.store.live.RecommendGameProvider;
import app.store.analytics.FirebaseTracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameListActivity extends BaseAdsActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Category id from the bean, sent as cate_id; it stays 0 when no bean was passed.
     */
    public int cateId;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout loadingLayout, failLayout;
    public TextView reloadButton;

    public RecyclerView recyclerView;
    public GameListAdapter adapter;

    /**
     * Items carried in the intent bean; they are only used to pick the game to open and to compute
     * gpGame, while the grid itself is filled by showGameList.
     */
    public List<GameListBean> gameItems;
    public GameBean game;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);

        FirebaseTracker.getInstance().logEvent("game_detail_page_show");

        TextView titleView = findViewById(R.id.iv_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays off until showGameList first runs, so a pull cannot start a load
        // before any list has arrived.
        refreshLayout.setEnabled(false);

        recyclerView = findViewById(R.id.rv_game);
        loadingLayout = findViewById(R.id.ll_loading);
        failLayout = findViewById(R.id.ll_fail);

        reloadButton = findViewById(R.id.tv_reload);
        reloadButton.setOnClickListener(this);

        game = getIntent().getParcelableExtra("game_item");
        boolean isGame = getIntent().getBooleanExtra("isGame", false);
        // Index into the bean's items of the game to open when isGame is set; it defaults to 0.
        int i = getIntent().getIntExtra("position", 0);
        getIntent().getBooleanExtra("is_vip_user", false);
        if(game != null) {
            titleView.setText(game.getCate_name());
            cateId = game.getCate_id();
            gameItems = game.getItems();

            // True when the bean's list contains any of the three recommended games from
            // RecommendGameProvider, compared with contains (equals); it is false when the list is
            // null.
            boolean gpGame  = gameItems != null && (game.getItems().contains(RecommendGameProvider.getInstance().getRecommendGame1())
                        || game.getItems().contains(RecommendGameProvider.getInstance().getRecommendGame2())
                         || game.getItems().contains(RecommendGameProvider.getInstance().getRecommendGame3()));
            // The game at position is opened on top of this screen with request code 8, and setup
            // of the list continues below; position must be a valid index into gameItems.
            if(isGame && gameItems != null)
            GameActivity.startGame(GameListActivity.this, 8, gameItems.get(i), gpGame);

            // A null or empty list leaves the screen with no adapter and no request, and the
            // loading and fail layouts keep their layout-defined visibility.
            if (CollectionUtils.isEmpty(gameItems)) {
                return;
            }

            adapter = new GameListAdapter(this, false);
            recyclerView.addItemDecoration(new SpaceItemDecoration(AppUtils.dpToPx(this, 8.0F)));
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            recyclerView.setAdapter(adapter);

            // When offline at start, only the fail layout is shown, and the reload button is the
            // way to retry.
            if (AppUtils.isNetworkAvailable(GameListActivity.this)) {
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                loadGameList();
            } else {
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reload) {
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            loadGameList();
        }
    }

    @Override
    public void onRefresh() {
        // Swipe refresh reuses the same request; the spinner is stopped in showGameList.
        loadGameList();
    }

    /**
     * Starts the screen for a result from a fragment, so that fragment receives the result under
     * requestCode.
     */
    public static void startGameList(Fragment fragment, int requestCode, GameBean game, boolean isGame, int position, boolean isVIPUser) {
        Intent intent = new Intent(fragment.getContext(), GameListActivity.class);
        intent.putExtra("game_item", game);
        intent.putExtra("is_vip_user", isVIPUser);
        intent.putExtra("isGame", isGame);
        intent.putExtra("position",position);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Asynchronously requests 20 games of category cateId sorted by "hot". No page parameter is
     * sent, so each call asks for the same set; the callback is given this activity.
     */
    public final void loadGameList() {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", getPackageName());
        params.put("versionCode", AppUtils.getVersionCode(this));
        params.put("pageSize", Integer.toString(20));
        params.put("w_type", "game");
        params.put("cate_id", Integer.toString(cateId));
        params.put("sort", "hot");
        RetrofitNetwork.INSTANCE
                .getRequest()
                .listGameCategory(params)
                .enqueue(new GameListCallback(this));
    }

    /**
     * A null list is replaced by an empty one, so the adapter is cleared instead of receiving
     * null; adapter must have been created in onCreate.
     */
    public final void showGameList(List<GameListBean> gameItems) {
        if (gameItems == null) {
            gameItems = Collections.emptyList();
        }
        loadingLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        // Enables pull-to-refresh from the first delivered list onward and ends any refresh
        // spinner in progress.
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
        adapter.setItems(gameItems);
    }

}
