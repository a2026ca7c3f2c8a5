/*
 * Shows a grid of 4K wallpapers with a dialog for unlocking locked items. onActivityCreated seeds
 * the local cache from a bundled JSON asset if needed, then requests the first page. loadPage
 * sends requests answered by FourKLoadCallback, while local slices go straight to displayItems,
 * which marks locks and advances the shared page counter. page, useLocalList and unlockIds are the
 * state these paths share, and onRefresh resets the first two so that the next page replaces the
 * list.
 */
package app.wallpaper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import app.ads.AdConfig;
import app.ads.AdSlots;
import app.dialog.UnlockDialog;
import app.home.adapter.FourKWallpaperAdapter;
import app.store.analytics.FacebookTracker;
import app.store.analytics.FirebaseTracker;
import app.store.live.AppUtils;
import app.store.live.FourKDataListToken;
import app.store.live.LocalDataStore;
import app.widget.SpaceItemDecoration;
import app.analytics.Analytics;
import app.util.AssetUtils;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists 4K wallpapers in pages of 20 from the server. Once the first page fails to load, further
 * pages are cut from the locally cached list instead.
 */
public class Wallpaper4kFragment extends AdFragment implements View.OnClickListener,
        LoadMoreRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    public LinearLayout loadingLayout;
    public LinearLayout failLayout;
    public SwipeRefreshLayout refreshLayout;
    public LoadMoreRecyclerView recyclerView;
    public FourKWallpaperAdapter adapter;
    /**
     * Count of pages already shown. loadPage asks the server for page + 1, so page 0 fetches
     * server page 1, while getPageSlice uses it as a 0-based index into the cache.
     */
    public int page = 0;
    public boolean rewardEarned;
    public boolean useLocalList = false;
    /**
     * Set in onActivityCreated from the network check and compared in onClick to pick which retry
     * event to log.
     */
    public int netState;
    public UnlockDialog unlockDialog;
    public int clickedPosition;
    /**
     * IDs of unlocked wallpapers, loaded from the 4k_unlock_ids set; items whose id is missing are
     * shown locked.
     */
    public Set<Integer> unlockIds;
    public boolean isVip = false;
    public UnlockDialog.UnlockCallback rewardListener = new FourKRewardListener(this);
    private static final String KEY_IS_VIP = "is_vip_user";
    private static final String fragment_tag = "wallpaper4k";

    public static Wallpaper4kFragment newInstance(boolean isVip) {
        Wallpaper4kFragment fourKFragment = new Wallpaper4kFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_VIP, isVip);
        fourKFragment.setArguments(bundle);
        return fourKFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without mounted external storage, a fallback layout is inflated instead of the grid.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return inflater.inflate(R.layout.fragment_4k, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_no_sdcard, container, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isVip = bundle.getBoolean(KEY_IS_VIP);
        }

        // Repeats the mount check from onCreateView, so the views below are looked up only when
        // fragment_4k was inflated.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            refreshLayout = findViewById(R.id.refresh_layout);
            refreshLayout.setColorSchemeResources(R.color.green);
            refreshLayout.setOnRefreshListener(this);
            // Pull-to-refresh stays off until displayItems shows a first page.
            refreshLayout.setEnabled(false);
            recyclerView = findViewById(R.id.rv_4k);
            loadingLayout = findViewById(R.id.ll_loading);
            failLayout = findViewById(R.id.ll_fail);
            View reloadView = findViewById(R.id.tv_reload);
            reloadView.setOnClickListener(this);
            FirebaseTracker.getInstance().logEvent("wallpaper_4k_page_show_retry");
            unlockDialog = new UnlockDialog(getActivity(), AdSlots.rewarded, AdConfig.type4k);
            unlockDialog.unlockCallback = rewardListener;
            // Dismissing or backing out of the unlock dialog may report an ad through
            // maybeShowBackAd.
            unlockDialog.cancelListener = this::maybeShowBackAd;
            unlockDialog.backListener = this::maybeShowBackAd;

            loadInterstitial(AdSlots.interstitial4k);
            adapter = new FourKWallpaperAdapter(getContext(), !isVip);
            adapter.clickListener = this::onItemClick;
            recyclerView.addItemDecoration(new SpaceItemDecoration(AppUtils.dpToPx(getContext(), 8.0F)));
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                    getResources().getInteger(R.integer.fragment_item_index)));
            recyclerView.setAdapter(adapter);
            recyclerView.setOnLoadMoreListener(this);
            addScrollListener(recyclerView, AdConfig.type4k);
            unlockIds = new HashSet<>(LocalDataStore.getInstance().getIntegerSet("4k_unlock_ids"));
            // Load the bundled list into the cache
            List<FourKWallpaperItem.DataBean> items = LocalDataStore.getInstance().getFourKData();
            // The bundled asset is reloaded when the cache is empty, or when its first item lacks
            // a thumbnail or a preview. Otherwise the cache is left as it is.
            if (CollectionUtils.isEmpty(items)
                    || TextUtils.isEmpty(items.get(0).getThumbnail()) || TextUtils.isEmpty(items.get(0).getPreview())) {
                String json = AssetUtils.readAsset(getContext(), "fourk_list.json");
                Type type = new FourKDataListToken().getType();
                List<FourKWallpaperItem.DataBean> rawData = new Gson().fromJson(json, type);
                if (!CollectionUtils.isEmpty(rawData)) {
                    LocalDataStore.getInstance().saveFourKData(rawData);
                }
            }
            // When offline, the fail view is shown instead and nothing is requested until the
            // retry button is tapped.
            if (AppUtils.isNetworkAvailable(getContext())) {
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                netState = 100001;
                loadPage();
            } else {
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
                netState = 100002;
                FirebaseTracker.getInstance().logEvent("reload_fail_page_show_net_no");
            }
        }
    }

    /**
     * Ads are reported only when wallpaper_detail_back is on. With the control flag also on, the
     * I_4K counter is stored after each call and only odd counts show: count 1 shows, 2 skips, 3
     * shows. Without the control flag every call shows and the counter is left untouched.
     */
    public final void maybeShowBackAd() {
        if(GrayStatus.wallpaper_detail_back) {
            int count = LocalDataStore.getInstance().preferences.getInt("I_4K", 0);
            boolean showBack = true;
            if (GrayStatus.wallpaper_detail_back_control) {
                // Only every other time
                LocalDataStore.getInstance().preferences.edit().putInt("I_4K", ++count).apply();
                showBack = count % 2 != 0;
            }
            if (showBack) {
                this.reportAdShow(AdConfig.type4k);
            }
        }
    }

    /**
     * Page size is fixed at 20, matching getPageSlice; with page 2 the request asks for page 3.
     * The response goes to FourKLoadCallback, which holds this fragment.
     */
    public final void loadPage() {
        Map<String, String> options = new HashMap<>();
        options.put("packageName", getContext().getPackageName());
        options.put("versionCode", AppUtils.getVersionCode(getContext()));
        options.put("pageSize", Integer.toString(20));
        options.put("page", Integer.toString(page + 1));
        RetrofitNetwork.INSTANCE.getRequest().get4KWallpaper(options).enqueue(new FourKLoadCallback(this));
    }


    /**
     * Cuts a 20-item page from the cached list: with 45 cached items, page 2 gives items 40 to 44
     * and page 3 gives an empty list, which displayItems treats as the end. The result is a
     * subList view of the list from getFourKData.
     */
    public final List<FourKWallpaperItem.DataBean> getPageSlice(int page) {
        List<FourKWallpaperItem.DataBean> items = LocalDataStore.getInstance().getFourKData();
        int start = page * 20;
        if (start >= items.size()) {
            return Collections.emptyList();
        }
        int end = start + 20;
        if (end > items.size()) {
            end = items.size();
        }
        return items.subList(start, end);
    }

    /**
     * A null list counts as empty. Page 0 replaces the adapter contents and reveals the grid,
     * while later pages are appended. An empty result marks the list as fully loaded, and page
     * advances only when items arrived.
     */
    public final void displayItems(List<FourKWallpaperItem.DataBean> items) {
        if (items == null) {
            items = Collections.emptyList();
        }
        for (FourKWallpaperItem.DataBean item : items) {
            item.setLock(!unlockIds.contains(item.getId()));
        }
        if (page == 0) {
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);
            adapter.setItems(items);
        } else {
            adapter.addAll(items);
        }
        if (items.size() == 0) {
            recyclerView.setHasLoadAll(true);
        }
        recyclerView.notifyLoaded(items.size());
        if (items.size() > 0) {
            page++;
        }
    }

    /**
     * Merges fresh items into the cached list: an item found by indexOf, which uses DataBean
     * equals, is replaced in place, and others go to the end. Nothing is saved when the cache is
     * empty or no items are given, so an empty cache is never filled from here.
     */
    public final void cacheItems(List<FourKWallpaperItem.DataBean> items) {
        List<FourKWallpaperItem.DataBean> dataBeans = LocalDataStore.getInstance().getFourKData();
        if (CollectionUtils.isEmpty(dataBeans) || CollectionUtils.isEmpty(items)) {
            return;
        }
        for (FourKWallpaperItem.DataBean newItem : items) {
            int idx = dataBeans.indexOf(newItem);
            if (idx > -1) {
                // Replace existing item.
                dataBeans.set(idx, newItem);
            } else {
                // add to tail.
                dataBeans.add(newItem);
            }
        }
        LocalDataStore.getInstance().saveFourKData(dataBeans);
    }

    @Override
    public void onClick(View v) {
        // The retry event name depends on the netState recorded at startup; the reload itself
        // always shows the loading view and requests the current page.
        if (v.getId() == R.id.tv_reload) {
            if (netState == 100001) {
                FirebaseTracker.getInstance().logEvent("reload_fail_page_show_net_ok_retry");
            } else if (netState == 100002) {
                FirebaseTracker.getInstance().logEvent("reload_fail_page_show_net_no_retry");
            }
            FirebaseTracker.getInstance().logEvent("homepage_reload_click");
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            loadPage();
        }
    }

    @Override
    public void onLoadMore() {
        // Once useLocalList is set, paging continues from the local cache with the same page counter.
        if (useLocalList) {
            displayItems(getPageSlice(page));
        } else {
            loadPage();
        }
    }

    /**
     * Resets paging so that the next page counts as page 0 and replaces the list, clears
     * local-list mode so that the server is asked again, and lets load-more run after an earlier
     * end of list.
     */
    @Override
    public void onRefresh() {
        page = 0;
        useLocalList = false;
        recyclerView.setHasLoadAll(false);
        loadPage();
    }

    public final void startPreview(int position, FourKWallpaperItem.DataBean item) {
        FourKPreViewActivity.start(this, 8, position, item);
    }

    /**
     * clickedPosition keeps the grid index, while the preview gets modelIndex. Locked items open
     * the unlock dialog only when ads are on and the dialog exists; otherwise they open the
     * preview like unlocked ones. The Facebook achievement is tracked on every click with a
     * non-null model.
     */
    public void onItemClick(int uiIndex, int modelIndex, FourKWallpaperItem.DataBean model) {
        if (model == null) {
            return;
        }
        clickedPosition = uiIndex;
        // Per-title click events are logged only for positions up to 100.
        if (uiIndex <= 100) {
            FirebaseTracker.getInstance().logEvent("wallpaper_4k_thumbnail_click_" + model.getTitle());
        }
        Analytics.logEvent("wallpaper4k_preview_click", "wallpaper4k_preview_click");
        if (GrayStatus.ad_on && model.hasLock() && unlockDialog != null) {
            // Not unlocked.
            unlockDialog.showWithText(getString(R.string.add_this_wallpaper_to_phone));
        } else {
            startPreview(modelIndex, model);
        }
        FacebookTracker.getInstance().trackAchievement(getString(R.string.fb_content_event_decription));
    }

    @Override
    public void onResume() {
        super.onResume();
        FacebookTracker.getInstance().trackEvent(fragment_tag + "_page_show");
        FirebaseTracker.getInstance().logEvent(fragment_tag + "_page_show");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            FacebookTracker.getInstance().trackEvent(fragment_tag + "_page_show");
            FirebaseTracker.getInstance().logEvent(fragment_tag + "_page_show");
        }
    }
}
