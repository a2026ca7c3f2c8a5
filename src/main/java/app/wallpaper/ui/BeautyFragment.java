/*
 * Shows a paged grid of wallpapers from a remote endpoint, with a stored list as fallback and a
 * rewarded-ad lock on items. onActivityCreated wires the views, the unlock dialog and an
 * interstitial, seeds the store from a bundled asset when needed, then calls requestWallpapers.
 * BeautyLoadCallback answers through cacheItems and showList, or pages the store via getPageItems
 * when a first request fails. The shared page counter and useLocalList decide where onLoadMore
 * gets the next page and whether showList replaces or appends. Tapping a locked item opens the
 * unlock dialog, whose BeautyRewardListener records the unlock and opens the preview.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.BeautyWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import app.util.AssetUtils;

import app.ads.AdConfig;
import app.ads.AdSlots;
import app.dialog.UnlockDialog;
import app.home.adapter.BeautyWallpaperAdapter;
import app.store.analytics.FacebookTracker;
import app.store.analytics.FirebaseTracker;
import app.store.live.AppUtils;
import app.store.live.BeautyDataListToken;
import app.store.live.LocalDataStore;
import app.widget.SpaceItemDecoration;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BeautyFragment extends AdFragment implements View.OnClickListener, LoadMoreRecyclerView.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    public LoadMoreRecyclerView recyclerView;
    public BeautyWallpaperAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout loadingView;
    public LinearLayout failView;

    // 100001 while loading, 100002 when there was no network
    public int pageState;
    /**
     * Count of non-empty pages shown so far; it is the zero-based index for getPageItems and, plus
     * one, the request page. Example: after two pages it is 2, so the next request sends page=3.
     */
    public int page = 0;
    /**
     * Set by BeautyLoadCallback when a failed first request is served from the store; onRefresh
     * clears it.
     */
    public boolean useLocalList = false;
    /**
     * Adapter index of the last tapped item, read by BeautyRewardListener to find the item to
     * unlock and preview.
     */
    public int selectedIndex;
    /**
     * Ids unlocked through rewards, stored under "be_unlock_ids"; showList clears the lock on
     * every item whose id is here.
     */
    public Set<Integer> unlockedIds;
    public boolean isVip = false;

    public UnlockDialog unlockDialog;
    /**
     * Set by BeautyRewardListener when a reward is earned so the dialog's close opens the preview,
     * then cleared.
     */
    public boolean rewardPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When external storage is not mounted the no-sdcard layout is used, and onActivityCreated
        // repeats this check and returns before any view lookup.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                inflater.inflate(R.layout.fragment_4k, container, false) :
                inflater.inflate(R.layout.fragment_no_sdcard, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //用户对Fragment界面可见
            FirebaseTracker.getInstance().logEvent("hot_show");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read before the storage check, so isVip is set even on the no-sdcard layout.
            isVip = bundle.getBoolean("is_vip_user");
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays off until showList or a failed first load turns it on, so no
        // refresh can start during the first request.
        refreshLayout.setEnabled(false);

        recyclerView = findViewById(R.id.rv_4k);
        loadingView = findViewById(R.id.ll_loading);
        failView = findViewById(R.id.ll_fail);
        findViewById(R.id.tv_reload).setOnClickListener(this);


        unlockDialog = new UnlockDialog(getActivity(), AdSlots.rewarded, AdConfig.type4k);
        unlockDialog.unlockCallback = rewardCallback;
        // Back and cancel both go to showBackAd, which may show the interstitial loaded just
        // below.
        unlockDialog.backListener = () -> showBackAd();
        unlockDialog.cancelListener = () -> showBackAd();

        // Loaded here so that showBackAd and a reward-less close have an ad ready for
        // reportAdShow.
        loadInterstitial(AdSlots.interstitial4k);

        this.adapter = new BeautyWallpaperAdapter(getContext(), !isVip);
        adapter.clickListener = (index, position, content) -> {
            onItemClick(index, position, content);

        };
        recyclerView.addItemDecoration(new SpaceItemDecoration(AppUtils.dpToPx(getContext(), 8f)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.fragment_item_index)));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);
        addScrollListener(recyclerView, AdConfig.type4k);

        // Copied into a new HashSet so BeautyRewardListener can add ids and write the whole set
        // back.
        unlockedIds = new HashSet<>(LocalDataStore.getInstance().getIntegerSet("be_unlock_ids"));


        List<BeautyWallpaperItem.DataBean> localData = LocalDataStore.getInstance().getBeautyData();

        // The stored list is replaced with the parsed beauty_list.json content when it is empty,
        // or when its first item lacks a thumbnail or a preview. An empty parse leaves the store
        // untouched.
        if (CollectionUtils.isEmpty(localData) || TextUtils.isEmpty(localData.get(0).getThumbnail()) || TextUtils.isEmpty(localData.get(0).getPreview())) {
            String json = AssetUtils.readAsset(getContext(), "beauty_list.json");
            List<BeautyWallpaperItem.DataBean> dataBeans = new Gson().fromJson(json, new BeautyDataListToken().getType());
            if (!CollectionUtils.isEmpty(dataBeans)) {
                LocalDataStore.getInstance().saveBeautyData(dataBeans);
            }
        }

        // With no network the fail view shows at once and no request is sent; the tv_reload button
        // retries later.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            loadingView.setVisibility(View.GONE);
            failView.setVisibility(View.VISIBLE);
            pageState = 100002;
            FirebaseTracker.getInstance().logEvent("reload_fail_page_show_net_no");
        } else {
            loadingView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);
            pageState = 100001;
            requestWallpapers();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_reload:
                // The loading view is shown before the request so that, on failure,
                // BeautyLoadCallback sees it visible and brings the fail view back.
                loadingView.setVisibility(View.VISIBLE);
                failView.setVisibility(View.GONE);
                requestWallpapers();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // The stored path serves the next slice at once; the network path asks for page + 1.
        if (useLocalList) {
            showList(getPageItems(page));
        } else {
            requestWallpapers();
        }
    }

    @Override
    public void onRefresh() {
        // With page back at 0, showList replaces the adapter items instead of appending, and
        // load-more stopped by an earlier empty page works again.
        page = 0;
        useLocalList = false;
        recyclerView.setHasLoadAll(false);
        requestWallpapers();
    }

    public final void onItemClick(int selectedIndex, int position, BeautyWallpaperItem.DataBean content) {
        if (content == null) {
            return;
        }

        // Stored before branching so the reward listener can find this item after the dialog.
        this.selectedIndex = selectedIndex;
        FirebaseTracker.getInstance().logEvent("hot_click_img");
        FirebaseTracker.getInstance().logEvent("hot_click_img_" + content.getId());

        // Locked items go to the unlock dialog only while ads are on; otherwise the preview opens
        // directly.
        if (GrayStatus.ad_on && content.hasLock() && null != unlockDialog) {
            unlockDialog.showWithText(getString(R.string.add_this_wallpaper_to_phone));
        } else {
            openPreview(position, content);
        }

        FacebookTracker.getInstance().trackAchievement(getString(R.string.fb_content_event_decription));
    }

    public final void requestWallpapers() {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", getContext().getPackageName());
        params.put("versionCode", AppUtils.getVersionCode(getContext()));
        params.put("pageSize", Integer.toString(20));
        // The server page is one-based, so page 0 here sends page=1 with 20 items per page.
        params.put("page", Integer.toString(page + 1));
        params.put("thematics_id", Integer.toString(7));
        // The call runs asynchronously, and BeautyLoadCallback calls back into this fragment with
        // the result.
        RetrofitNetwork.INSTANCE.getRequest().getBeautyWallpaper(params).enqueue(new BeautyLoadCallback(this));
    }

    public final void showList(List<BeautyWallpaperItem.DataBean> beans) {
        if (null == beans) {
            beans = Collections.emptyList();
        }
        // Lock flags are recomputed for every item on every call, so both fresh and stored data
        // reflect current unlocks.
        for (BeautyWallpaperItem.DataBean content : beans) {
            content.setLock(!unlockedIds.contains(content.getId()));
        }
        // The first page also hides the loading and fail views, stops the refresh spinner and
        // turns on refresh and auto load-more.
        if (page == 0) {
            loadingView.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);

            adapter.setItems(beans);
        } else {
            adapter.addAll(beans);
        }
        // An empty page marks the list fully loaded and leaves page unchanged, so a null or empty
        // result never advances it.
        if (beans.size() == 0) {
            recyclerView.setHasLoadAll(true);
        }
        recyclerView.notifyLoaded(beans.size());
        if (beans.size() > 0) {
            ++page;
        }
    }

    /**
     * Merges fresh items into the stored list: an item equal to a stored one replaces it in place
     * and others are appended. Example: stored [A, B] with incoming [B', C], where B' equals B,
     * gives [A, B', C]. Nothing is saved when either list is empty.
     */
    public final void cacheItems(List<BeautyWallpaperItem.DataBean> beans) {
        List<BeautyWallpaperItem.DataBean> tempBeans = LocalDataStore.getInstance().getBeautyData();
        if (!CollectionUtils.isEmpty(tempBeans) && !CollectionUtils.isEmpty(beans)) {
            for (BeautyWallpaperItem.DataBean bean : beans) {
                int index = tempBeans.indexOf(bean);
                if (index > -1) {
                    tempBeans.set(index, bean);
                } else {
                    tempBeans.add(bean);
                }
            }
            LocalDataStore.getInstance().saveBeautyData(tempBeans);
        }
    }

    /**
     * Slices the stored list into pages of 20. Example: with 45 items, page 2 gives indexes 40 to
     * 45 (five items) and page 3 gives an empty list, which showList treats as the end.
     */
    public final List<BeautyWallpaperItem.DataBean> getPageItems(int page) {
        int count = 20;
        List<BeautyWallpaperItem.DataBean> cachedItems = LocalDataStore.getInstance().getBeautyData();
        int fromIndex = page * count;
        if (fromIndex >= cachedItems.size()) {
            return Collections.emptyList();
        }
        int toIndex = (fromIndex + count);
        if (toIndex > cachedItems.size()) {
            toIndex = cachedItems.size();
        }
        return cachedItems.subList(fromIndex, toIndex);
    }

    /**
     * Builds the 4k item type the preview screen takes; the first tag supplies both title and
     * cnt_like, so each item needs at least one tag.
     */
    public final void openPreview(int selectedIndex, BeautyWallpaperItem.DataBean item) {
        FourKWallpaperItem.DataBean curItem = new FourKWallpaperItem.DataBean();
        curItem.setId(item.getId());
        curItem.setIs_free(item.getIs_free());
        curItem.setTitle(item.getTags().get(0).getName());
        curItem.setCnt_like(item.getTags().get(0).getId());
        curItem.setPreview(item.getPreview());
        curItem.setThumbnail(item.getThumbnail());

        FourKPreViewActivity.start(BeautyFragment.this, 8, selectedIndex, curItem);
    }

    /**
     * Runs on the dialog's back or cancel and only while wallpaper_detail_back is on; without the
     * control flag every call reaches reportAdShow.
     */
    public final void showBackAd() {
        if (GrayStatus.wallpaper_detail_back) {
            int count = LocalDataStore.getInstance().preferences.getInt("I_4K", 0);
            if (GrayStatus.wallpaper_detail_back_control) {
                // The count lives in preferences, so the alternation carries across launches:
                // counts 1, 3 and 5 reach reportAdShow, while 2 and 4 return early.
                LocalDataStore.getInstance().preferences.edit().putInt("I_4K", ++count).apply();
                // Only every other back press shows the interstitial
                if (count % 2 == 0) {
                    return;
                }
            }
            reportAdShow(AdConfig.type4k);
        }
    }

    /**
     * Built at field initialization, before onActivityCreated hands it to the dialog as
     * unlockCallback.
     */
    public UnlockDialog.UnlockCallback rewardCallback = new BeautyRewardListener(this);
}
