/*
 * Shows a paged, pull-to-refresh grid of 3D wallpapers whose items can be locked behind a rewarded
 * ad. On setup it seeds the local cache from a bundled JSON asset if the cache is empty, then
 * requests the first page from the network. WallpaperListCallback passes each reply back through
 * updateCache and showPage, or on a first-page failure falls back to slices of the cache via
 * setUsingLocal. The page counter is shared: showItems advances it after each non-empty page,
 * loadData requests page + 1, and onRefresh resets it to 0. Lock state comes from unlockedIds,
 * which RewardListener extends and saves for the item at previewIndex.
 */
package app.wallpaper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import app.ads.AdConfig;
import app.ads.AdSlots;
import app.widget.SpaceItemDecoration;
import app.dialog.SensorTipsDialog;
import app.dialog.UnlockDialog;
import app.home.adapter.ThreeDWallpaperAdapter;
import app.store.analytics.FirebaseTracker;
import app.store.live.AppUtils;
import app.store.live.LocalDataStore;
import app.store.live.ThreeDDataListToken;
import app.util.AssetUtils;
import app.analytics.Analytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WallpaperFragment3D extends AdFragment
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout failLayout;
    private UnlockDialog unlockDialog;
    private SensorTipsDialog sensorDialog;
    private boolean isVip = false;

    private ThreeDWallpaperAdapter adapter;
    /**
     * Adapter position of the last clicked item; RewardListener uses it to find, unlock and
     * refresh that item after a reward.
     */
    private int previewIndex;
    /**
     * Ids unlocked through rewards; a mutable copy of the stored set that RewardListener adds to
     * and writes back.
     */
    private Set<Integer> unlockedIds;
    private FrameLayout includeLayout;


    public static WallpaperFragment3D newInstance(boolean isVip) {
        WallpaperFragment3D fragment = new WallpaperFragment3D();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_vip_user", isVip);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            isVip = arguments.getBoolean("is_vip_user");
        }
        FirebaseTracker.getInstance().logEvent("homepage_show");

        // Setup runs only when external storage is mounted, which matches onCreateView; otherwise
        // none of the view fields are assigned.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            refreshLayout = findViewById(R.id.refresh_layout);
            refreshLayout.setColorSchemeResources(R.color.green);
            refreshLayout.setOnRefreshListener(this);
            // Pull-to-refresh stays disabled until showItems shows a first page, or until a first
            // request fails with nothing cached to fall back on.
            refreshLayout.setEnabled(false);
            recyclerView = findViewById(R.id.rv_3d);
            loadingLayout = findViewById(R.id.ll_loading);
            failLayout = findViewById(R.id.ll_fail);
            includeLayout = findViewById(R.id.include_layout);
            findViewById(R.id.tv_sensor_error).setOnClickListener(this);
            findViewById(R.id.tv_reload).setOnClickListener(this);
            findViewById(R.id.wallpaper_3d_title).setVisibility(getContext().getPackageName().equals("com.hotwallpaper3d.hd.light") ? View.VISIBLE : View.GONE);
            showTipBanner();

            // The dialog reports a reward to rewardListener, and cancelling or backing out of it
            // goes through onDetailBack, which may report an ad show.
            unlockDialog = new UnlockDialog(getActivity(), AdSlots.rewarded, AdConfig.type3d);
            unlockDialog.unlockCallback = rewardListener;
            unlockDialog.cancelListener = this::onDetailBack;
            unlockDialog.backListener = this::onDetailBack;
            sensorDialog = new SensorTipsDialog(getContext());
            sensorDialog.listener = () -> ((FourDActivity) getActivity()).showRatingDialog(true);

            loadInterstitial(AdSlots.interstitial3d);

            adapter = new ThreeDWallpaperAdapter(getContext(), !isVip);
            adapter.clickListener = this::onPreviewClick;
            recyclerView.addItemDecoration(new SpaceItemDecoration(AppUtils.dpToPx(getContext(), 8.0F)));
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.fragment_item_index)));
            recyclerView.setAdapter(adapter);
            recyclerView.setOnLoadMoreListener(this);
            addScrollListener(recyclerView, AdConfig.type3d);

            Set<Integer> ids = LocalDataStore.getInstance().getIntegerSet("3d_unlock_ids");
            // Copied into a new HashSet so that additions made here are kept apart from the set
            // the store returned; the store is only updated through saveIntegerSet.
            this.unlockedIds = new HashSet<>(ids);

            // 先尝试从网络拉取数据，如果成功则更新本地缓存
            // 如果拉取数据失败则使用本地数据
            if (CollectionUtils.isEmpty(LocalDataStore.getInstance().getThreeDData())) {
                // The cache is seeded only when the asset parses to a non-empty list; this seed
                // matters because mergeCache does nothing while the cache is empty.
                String json = AssetUtils.readAsset(getContext(), "threed_list.json");
                List<ThreeDWallpaperItem.DataBean> defaultThreedList = new Gson().fromJson(json, new ThreeDDataListToken().getType());
                if (!CollectionUtils.isEmpty(defaultThreedList)) {
                    LocalDataStore.getInstance().saveThreeDData(defaultThreedList);
                }
            }
            // loadState is set to 100002 when no network is available at startup and to 100001
            // when the first request is sent; onClick uses it to pick the retry event.
            if (!AppUtils.isNetworkAvailable(getContext())) {
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
                this.loadState = 100002;
                FirebaseTracker.getInstance().logEvent("reload_fail_page_show_net_no");
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                this.loadState = 100001;
                loadData();
            }

        }

    }

    private int loadState;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 8 is the request code openPreview passes to the preview screen, so returning
            // from that screen rechecks whether the tip banner should appear.
            case 8:
                showTipBanner();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return inflater.inflate(R.layout.fragment_3d, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_no_sdcard, container, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logEvent("wallpaper3d_page_show", "wallpaper3d_page_show");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Analytics.logEvent("wallpaper3d_page_show", "wallpaper3d_page_show");
        }
    }

    /**
     * Items per page, used both for network requests and for slicing the local cache in
     * getPageItems.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Number of pages shown so far; while it is zero, the next result replaces the grid instead of
     * being appended.
     */
    private int page = 0;

    public int getPage() {
        return page;
    }

    /**
     * Set by WallpaperListCallback when the first request fails but the cache has data; load-more
     * then slices the cache instead of calling the network, until onRefresh clears it.
     */
    private boolean usingLocalData = false;

    public void setUsingLocal(boolean usingLocal) {
        this.usingLocalData = usingLocal;
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", getContext().getPackageName());
        params.put("versionCode", AppUtils.getVersionCode(getContext()));
        params.put("pageSize", Integer.toString(PAGE_SIZE));
        // The request uses page + 1, so after two pages have been shown it asks for page 3.
        params.put("page", Integer.toString(page + 1));
        RetrofitNetwork.INSTANCE.getRequest().get4DWallpaper(params).enqueue(
                new WallpaperListCallback(this)
        );
    }

    private void showTipBanner() {
        // The banner is only made visible here, never hidden; it needs the control flag, a reward
        // watched before, and no available sensor.
        if (GrayStatus.tip_banner_show_control && Boolean.valueOf(LocalDataStore.getInstance().preferences.getBoolean("has_watched_reward", false)) && !AssetUtils.isSensorAvailable()) {
            includeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onDetailBack() {
        if (GrayStatus.wallpaper_detail_back) {
            int r = LocalDataStore.getInstance().preferences.getInt("I_3d", 0);
            // With the control flag set, the stored counter makes only every other exit report an
            // ad show: counts 1 and 3 report, while 2 and 4 return early.
            if (GrayStatus.wallpaper_detail_back_control) {
                LocalDataStore.getInstance().preferences.edit().putInt("I_3d", ++r).apply();
                if ((r % 2) == 0) {
                    return;
                }
            }
            reportAdShow(AdConfig.type3d);
        }
    }

    public ThreeDWallpaperAdapter getAdapter() {
        return adapter;
    }

    public int getPreviewIndex() {
        return previewIndex;
    }

    /**
     * Built when the field is initialised, so it already holds this fragment when
     * onActivityCreated hands it to the unlock dialog.
     */
    private UnlockDialog.UnlockCallback rewardListener = new RewardListener(this);

    private boolean rewardEarned;

    public void setRewardEarned(boolean rewardEarned) {
        this.rewardEarned = rewardEarned;
    }

    public boolean isRewardEarned() {
        return rewardEarned;
    }

    public void showPreview(int position, ThreeDWallpaperItem.DataBean data) {

        openPreview(position, data);
    }

    public void refreshTipBanner() {
        showTipBanner();
    }

    /**
     * These public wrappers let WallpaperListCallback reach the private paging helpers.
     */
    public List fetchPage(int page) {
        return getPageItems(page);
    }

    public void updateCache(List list) {
        mergeCache(list);
    }

    public void showPage(List list) {
        showItems(list);
    }

    public Set getUnlockedIds() {
        return unlockedIds;
    }

    public LoadMoreRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public LinearLayout getLoadingLayout() {
        return loadingLayout;
    }

    public LinearLayout getFailLayout() {
        return failLayout;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    // 模拟网络分页获取数据
    public List<ThreeDWallpaperItem.DataBean> getPageItems(int page) {
        List<ThreeDWallpaperItem.DataBean> data = LocalDataStore.getInstance().getThreeDData();
        // With 45 cached items, page 1 gives 20 to 40, page 2 gives 40 to 45 after clipping, and
        // page 3 starts at 60 and returns an empty list. The result is a subList view of the
        // store's list, not a copy.
        int start = page * PAGE_SIZE;
        if (start >= data.size()) {
            return Collections.emptyList();
        }
        int end = start + PAGE_SIZE;
        if (end > data.size()) {
            end = data.size();
        }
        return data.subList(start, end);
    }

    private void showItems(List<ThreeDWallpaperItem.DataBean> data) {
        if (data == null) {
            data = Collections.emptyList();
        }

        // 根据用户是否解锁过来计算最终的锁定状态
        for (ThreeDWallpaperItem.DataBean item : data) {
            item.setLock(!unlockedIds.contains(item.getId()));
        }

        // Page 0 covers both the first load and a refresh, because onRefresh resets page before it
        // loads.
        if (page == 0) {
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);
            adapter.setItems(data);
        } else {
            adapter.addAll(data);
        }

        // An empty page marks the list as fully loaded and leaves page unchanged.
        if (data.size() == 0) {
            recyclerView.setHasLoadAll(true);
        }
        recyclerView.notifyLoaded(data.size());
        if (data.size() > 0) {
            page++;
        }
    }

    private void mergeCache(List<ThreeDWallpaperItem.DataBean> data) {
        List<ThreeDWallpaperItem.DataBean> list = LocalDataStore.getInstance().getThreeDData();
        // Nothing is merged when either list is empty.
        if (CollectionUtils.isEmpty(list) || CollectionUtils.isEmpty(data)) {
            return;
        }
        for (ThreeDWallpaperItem.DataBean item : data) {
            // Items are matched with indexOf, that is with DataBean.equals: a match is replaced in
            // place and anything else is appended, so cached order is kept and new items go to the
            // end.
            int sameIndex = list.indexOf(item);
            if (sameIndex > -1) {
                list.set(sameIndex, item);
            } else {
                list.add(item);
            }
        }
        // 更新本地缓存
        LocalDataStore.getInstance().saveThreeDData(list);
    }

    @Override
    public void onLoadMore() {
        if (usingLocalData) {
            showItems(getPageItems(page));
        } else {
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh goes back to the network even if paging had fallen back to the cache.
        page = 0;
        usingLocalData = false;
        recyclerView.setHasLoadAll(false);
        loadData();
    }


    private void openPreview(int position, ThreeDWallpaperItem.DataBean item) {
        ThreeDPreViewActivity.launch(this, 8, position, item);
    }

    /**
     * position is the adapter position, kept for the unlock path; dataPosition is what the preview
     * screen and the click-event cutoff use.
     */
    public void onPreviewClick(int position, int dataPosition, ThreeDWallpaperItem.DataBean item) {
        if (item == null) {
            return;
        }
        previewIndex = position;
        // The per-title click event is only logged for dataPosition up to 100.
        if (dataPosition <= 100) {
            FirebaseTracker.getInstance().logEvent(Analytics.eventBuilder("wallpaper_thumbnail_click_").append(item.getTitle()).toString());
        }
        Analytics.logEvent("wallpaper3d_preview_click", "wallpaper3d_preview_click");

        // Locked items show the unlock dialog only while ads are on; with ads off, every item
        // opens straight into the preview.
        if (GrayStatus.ad_on) {
            if (item.hasLock() && unlockDialog != null) {
                unlockDialog.showWithText(getString(R.string.add_this_wallpaper_to_phone));
            } else {
                openPreview(dataPosition, item);
            }
        } else {
            openPreview(dataPosition, item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sensor_error:
                if (sensorDialog != null) {
                    sensorDialog.show();
                }

                break;
            case R.id.tv_reload:
                FirebaseTracker.getInstance().logEvent("homepage_reload_click");
                // loadState is only set during setup, so the retry event reflects the startup
                // state, not later failures.
                if (loadState == 100001) {
                    FirebaseTracker.getInstance().logEvent("reload_fail_page_show_net_ok_retry");
                } else if (loadState == 100002) {
                    FirebaseTracker.getInstance().logEvent("reload_fail_page_show_net_no_retry");
                }
                // A failed request does not change page, so retry repeats the request that failed.
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                loadData();
                break;
        }
    }


}
