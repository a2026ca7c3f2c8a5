/*
 * Receives a page of lighting wallpapers for LightingFragment. On success, it merges the page into
 * the local cache and then displays it. A failure on the first page falls back to the cached first
 * page when the cause was the network, or shows the fail view otherwise. A failure on a later page
 * only flags a load error on the list.
 */
package app.wallpaper.ui;

import android.view.View;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import app.store.analytics.FirebaseTracker;

import java.util.List;

/**
 * 灯光壁纸列表回调
 */
public class LightingListCallback extends CommonCallback<LightingWallpaperItem> {
    private final LightingFragment fragment;

    public LightingListCallback(LightingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Throwable t, boolean networkFailure) {
        FirebaseTracker.getInstance().logEvent("reload_fail_page_show_net_ok");
        // Only the first page has a fallback. A failure on a later page leaves the items already
        // shown in place.
        if (fragment.page == 0) {
            FirebaseTracker.getInstance().logEvent("first_open_lighting_request_fail");
            List<LightingWallpaperItem.DataBean> list = null;
            // Only network failures use the cache. Server errors arrive with networkFailure false
            // and go straight to the fail view.
            if (networkFailure) {
                // 网络请求失败，使用本地列表
                list = fragment.getPageItems(fragment.page);
            }
            // Re-enables pull-to-refresh so the user can retry from the fail view even though no
            // list was ever shown.
            if (CollectionUtils.isEmpty(list)) {
                // 网络错误
                fragment.refreshLayout.setEnabled(true);
                fragment.refreshLayout.setRefreshing(false);
                fragment.loadingLayout.setVisibility(View.GONE);
                fragment.failLayout.setVisibility(View.VISIBLE);
            } else {
                // 展示本地列表
                fragment.useLocalList = true;
                fragment.displayWallpapers(list);
            }
        } else {
            // Lets the list show its load error state. page is unchanged, so the next load asks
            // for the same page again.
            fragment.recyclerView.setLoadError(true);
        }
    }

    @Override
    public void onResponse(LightingWallpaperItem entity) {
        // A non-zero ret is handled as a failure with networkFailure false, so on page 0 the fail page
        // shows rather than the cache.
        if (entity.getRet() != 0) {
            // 服务器错误
            onFailure(new Throwable(), false);
        } else {
            // 展示壁纸列表
            List<LightingWallpaperItem.DataBean> list = entity.getData();
            // Caches before displaying. displayWallpapers then sets each item's lock from
            // unlockedIds.
            fragment.cacheWallpapers(list);
            fragment.displayWallpapers(list);
        }
    }
}
