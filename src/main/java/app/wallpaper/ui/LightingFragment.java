/*
 * Shows a paged grid of lighting wallpapers, some of them locked behind a rewarded-ad unlock
 * dialog. Pages of 20 come from the server through LightingListCallback. After a first-page
 * network failure, pages come from a LocalDataStore cache instead, which is seeded from a bundled
 * JSON asset. page counts the pages already displayed and useLocalList picks the source.
 * displayWallpapers marks each item locked or not from unlockedIds. RewardAdListener uses
 * clickedPosition and rewardPending to unlock the tapped item and then open its preview. Back and
 * cancel on the dialog may show an interstitial through showBackAd.
 */
package app.wallpaper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import app.ads.AdConfig;
import app.ads.AdSlots;
import app.dialog.UnlockDialog;
import app.home.adapter.LightingWallpaperAdapter;
import app.store.analytics.FacebookTracker;
import app.store.analytics.FirebaseTracker;
import app.store.live.AppUtils;
import app.store.live.LightingDataListToken;
import app.store.live.LocalDataStore;
import app.widget.SpaceItemDecoration;
import app.util.AssetUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 灯光壁纸 fragment
 */
public class LightingFragment extends AdFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {
    public static final String TAG = "LightingFragment";
    public LightingWallpaperAdapter adapter;
    public LoadMoreRecyclerView recyclerView;

    public LinearLayout loadingLayout;
    public LinearLayout failLayout;
    public SwipeRefreshLayout refreshLayout;

    public UnlockDialog unlockDialog;
    /**
     * 正在展示解锁对话框对应的图片位置
     */
    public int clickedPosition;
    /**
     * 是否从激励视频返回跳转到预览页
     */
    public boolean rewardPending;
    /**
     * 已解锁的图片列表
     */
    public Set<Integer> unlockedIds;

    /**
     * Read from the "is_vip_user" argument set by newInstance. The adapter is built with the
     * inverse of this flag.
     */
    public boolean isVipUser = false;

    /**
     * Set by LightingListCallback when the first page fails for network reasons. Further pages are
     * then read from the cache. A refresh clears it.
     */
    public boolean useLocalList = false;

    /**
     * Number of pages already shown. It grows only when a non-empty page is displayed and goes
     * back to 0 on refresh. The next request asks for page + 1.
     */
    public int page = 0;

    /**
     * Built with the fragment, so the unlock callback exists before unlockDialog is created.
     */
    public UnlockDialog.UnlockCallback rewardListener = new RewardAdListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Without mounted external storage, a separate layout is shown, and onActivityCreated then
        // skips all setup.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return inflater.inflate(R.layout.fragment_lighting, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_no_sdcard, container, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle params = getArguments();
        if (params != null) {
            isVipUser = params.getBoolean("is_vip_user");
        }

        FirebaseTracker.getInstance().logEvent("lighting_wallpaper_page_show");

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            refreshLayout = findViewById(R.id.refresh_layout);
            refreshLayout.setColorSchemeResources(R.color.green);
            refreshLayout.setOnRefreshListener(this);
            // Pull-to-refresh stays off until the first page is displayed.
            refreshLayout.setEnabled(false);

            recyclerView = findViewById(R.id.rv_lighting);
            loadingLayout = findViewById(R.id.ll_loading);
            failLayout = findViewById(R.id.ll_fail);
            findViewById(R.id.tv_reload).setOnClickListener(this);

            // The title view is shown only when the app's package name equals that exact value.
            findViewById(R.id.wallpaper_live_title).setVisibility(
                    getContext().getPackageName().equals("com.hotwallpaper3d.hd.light") ?
                            View.VISIBLE : View.GONE);

            // The dialog gets rewardListener for rewards. Both cancel and back go to showBackAd,
            // which may show an interstitial.
            unlockDialog = new UnlockDialog(getActivity(), AdSlots.rewarded, AdConfig.typeLighting);
            unlockDialog.unlockCallback = rewardListener;
            unlockDialog.cancelListener = this::showBackAd;
            unlockDialog.backListener = this::showBackAd;
            loadInterstitial(AdSlots.interstitial4k);
            
            adapter = new LightingWallpaperAdapter(getContext(), !isVipUser);
            adapter.clickListener = this::onItemClick;
            recyclerView.addItemDecoration(new SpaceItemDecoration(AppUtils.dpToPx(getContext(), 8.0F)));
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                    getContext().getResources()
                            .getInteger(R.integer.fragment_item_index)));
            recyclerView.setAdapter(adapter);
            recyclerView.setOnLoadMoreListener(this);

            // Adds an ad-related scroll listener for the lighting type, supplied by AdFragment.
            addScrollListener(recyclerView, AdConfig.typeLighting);

            // 以缓存的解锁列表为准
            unlockedIds =
                    new HashSet<>(LocalDataStore.getInstance().getIntegerSet("lt_unlock_ids"));
            // Only when the cache is empty is it filled from the bundled asset. An empty or null
            // parse leaves the cache untouched.
            if (CollectionUtils.isEmpty(LocalDataStore.getInstance()
                    .getLightingData())) {
                // 缓存壁纸数量为 0 时，从 assets 读取壁纸列表
                String json = AssetUtils.readAsset(getContext(),
                        "lighting_list.json");
                Gson gson = new Gson();
                List<LightingWallpaperItem.DataBean> list =
                        gson.fromJson(json, new LightingDataListToken().getType());
                if (!CollectionUtils.isEmpty(list)) {
                    LocalDataStore.getInstance().saveLightingData(list);
                }
            }
            // With a network, the first page is requested. Without one, the fail view is shown and
            // no request is made.
            if (AppUtils.isNetworkAvailable(getContext())) {
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                loadWallpapers();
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
            // Shows the loading view again before retrying, so the fail view does not stay on
            // screen during the request.
            failLayout.setVisibility(View.GONE);
            loadWallpapers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the page-show event on every resume. setUserVisibleHint logs the same event when
        // the page becomes visible.
        FacebookTracker.getInstance().trackEvent("wallpaperlive_page_show");
        FirebaseTracker.getInstance().logEvent("wallpaperlive_page_show");
    }

    /**
     * 页面对用户可见时上报展示打点
     *
     * @param isVisibleToUser 用户是否可以看到此页面
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            FacebookTracker.getInstance().trackEvent("wallpaperlive_page_show");
            FirebaseTracker.getInstance().logEvent("wallpaperlive_page_show");
        }
    }

    /**
     * Previews are opened with request code 8, but their results are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // do nothing
    }

    // RecyclerView 触发了上拉加载
    @Override
    public void onLoadMore() {
        // 判断是否使用本地列表加载更多的壁纸
        if (useLocalList) {
            // The local path reads the next 20 items from the cache by the current page number,
            // with no network request.
            displayWallpapers(getPageItems(page));
        } else {
            loadWallpapers();
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging and goes back to the server. Because page is 0, displayWallpapers replaces
        // the list rather than appending.
        page = 0;
        useLocalList = false;
        recyclerView.setHasLoadAll(false);
        loadWallpapers();
    }

    /**
     * 加载灯光壁纸列表
     */
    public final void loadWallpapers() {
        Map<String, String> map = new HashMap<>();
        map.put("packageName", getContext().getPackageName());
        map.put("versionCode", AppUtils.getVersionCode(getContext()));
        map.put("pageSize", Integer.toString(20));
        // Asks for the page after the ones already shown. With page 2, the request is for page 3
        // with 20 items.
        map.put("page", Integer.toString(page + 1));
        RetrofitNetwork.INSTANCE.getRequest()
                .getLightingWallpaper(map).enqueue(new LightingListCallback(this));
    }

    public final void showBackAd() {
        if (GrayStatus.wallpaper_detail_back) {
            // "I_Lt" counts back or cancel actions across sessions. With the control flag on, the
            // count is increased and even counts return early, so ads show on counts 1, 3, 5 and
            // so on. With the flag off, the count stays put and each call reports an ad show.
            int count = LocalDataStore.getInstance().preferences.getInt("I_Lt",
                    0);
            if (GrayStatus.wallpaper_detail_back_control) {
                LocalDataStore.getInstance().preferences.edit()
                        .putInt("I_Lt", ++count)
                        .apply();
                if (count % 2 == 0) {
                    return;
                }
            }
            reportAdShow(AdConfig.typeLighting);
        }
    }

    /**
     * 展示本次缓存的壁纸列表
     *
     * @param items 本次请求的壁纸
     */
    public final void displayWallpapers(List<LightingWallpaperItem.DataBean> items) {
        if (items == null) {
            items = Collections.emptyList();
        }
        // The lock state comes from unlockedIds only, overriding any lock value the item already
        // had.
        for (LightingWallpaperItem.DataBean bean : items) {
            bean.setLock(!unlockedIds.contains(bean.getId()));
        }
        // The first page resets the whole screen state and replaces the adapter's items. Later
        // pages are appended.
        if (page == 0) {
            // 列表清空后替换新数据
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);
            adapter.setItems(items);
        } else {
            // 非第一页则追加数据
            adapter.addAll(items);
        }
        // An empty page marks the list as fully loaded, so no more loads are triggered until a
        // refresh clears it.
        if (items.size() == 0) {
            recyclerView.setHasLoadAll(true);
        }
        recyclerView.notifyLoaded(items.size());
        // page grows only when items arrived. A failed or empty page is asked for again on the
        // next load.
        if (items.size() > 0) {
            page++;
        }
    }

    /**
     * 缓存远程壁纸列表
     *
     * @param items 远程壁纸列表
     */
    public final void cacheWallpapers(List<LightingWallpaperItem.DataBean> items) {
        List<LightingWallpaperItem.DataBean> cache =
                LocalDataStore.getInstance()
                        .getLightingData();
        // Merges only into a cache that already has items. An empty cache or empty input leaves
        // storage unchanged.
        if (CollectionUtils.isEmpty(cache)) {
            return;
        }
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        for (LightingWallpaperItem.DataBean item : items) {
            // Matches items with indexOf, which uses the items' equals. A match is replaced with
            // the server copy; anything else is appended. The cache is then saved once.
            int position = cache.indexOf(item);
            if (position > -1) {
                cache.set(position, item);
                continue;
            }
            cache.add(item);
        }
        LocalDataStore.getInstance().saveLightingData(cache);
    }

    public final void openPreview(int position, LightingWallpaperItem.DataBean item) {
        // Request code 8 marks the preview result, which onActivityResult ignores.
        LightingPreViewActivity.startLightingPreview(this, 8, position, item);
    }

    // RecyclerView 中条目点击事件监听器
    public void onItemClick(int position, int dataPosition, LightingWallpaperItem.DataBean item) {
        if (item == null) {
            return;
        }
        // Adapter position kept for the reward callbacks; dataPosition is passed to the preview.
        clickedPosition = position;
        // The unlock dialog appears only when ads are on, the item is locked and the dialog
        // exists; otherwise the preview opens directly.
        if (GrayStatus.ad_on && item.hasLock() && unlockDialog != null) {
            unlockDialog.showWithText(getString(R.string.add_this_wallpaper_to_phone));
        } else {
            openPreview(dataPosition, item);
        }
        FacebookTracker.getInstance().trackAchievement(getString(R.string.fb_content_event_decription));
        FirebaseTracker.getInstance().logEvent("wallpaperlive_preview_click");
        FacebookTracker.getInstance().trackEvent("wallpaperlive_preview_click");
    }

    // 获取本地缓存的壁纸列表中的一页
    public final List<LightingWallpaperItem.DataBean> getPageItems(int page) {
        List<LightingWallpaperItem.DataBean> cache =
                LocalDataStore.getInstance()
                        .getLightingData();
        // Slices 20 items from the cache. With 45 cached, page 2 gives start 40 and end 60,
        // clamped to 45, which is 5 items. Page 3 starts at 60, which is at least 45, so the
        // result is empty.
        int start = page * 20;
        if (start >= cache.size()) {
            return Collections.emptyList();
        }
        int end = start + 20;
        if (end > cache.size()) {
            end = cache.size();
        }
        // The returned value is a subList view over the list returned by getLightingData.
        return cache.subList(start, end);
    }

    public static LightingFragment newInstance(boolean isVipUser) {
        LightingFragment fragment = new LightingFragment();
        Bundle args = new Bundle();
        // Stores the VIP flag under the key that onActivityCreated reads back.
        args.putBoolean("is_vip_user", isVipUser);
        fragment.setArguments(args);
        return fragment;
    }
}
