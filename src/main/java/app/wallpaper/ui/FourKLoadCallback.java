/*
 * Handles the result of a 4k wallpaper page request for Wallpaper4kFragment. A response with ret 0
 * is merged into the store and displayed. A first-page failure falls back to a stored slice only
 * for network failures and otherwise shows the fail state. Failures on later pages only flag a
 * load error on the list. Setting useLocalList on a fallback switches the fragment's later loads
 * to the store.
 */
package app.wallpaper.ui;

import android.view.View;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import app.store.analytics.FirebaseTracker;

import java.util.List;

public class FourKLoadCallback extends CommonCallback<FourKWallpaperItem> {

    public final Wallpaper4kFragment fragment;

    public FourKLoadCallback(Wallpaper4kFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Throwable reason, boolean networkFailure) {
        FirebaseTracker.getInstance().logEvent("reload_fail_page_show_net_ok");
        if (fragment.page == 0) {
            // This extra event is logged only when the first page fails.
            FirebaseTracker.getInstance().logEvent("first_open_4k_request_fail");
            List<FourKWallpaperItem.DataBean> items = null;
            // The cache is consulted only when networkFailure is true.
            if (networkFailure) {
                items = fragment.getPageSlice(fragment.page);
            }
            if (CollectionUtils.isEmpty(items)) {
                fragment.refreshLayout.setEnabled(true);
                fragment.refreshLayout.setRefreshing(false);
                // The fail view replaces the loading view only when loading was shown, as on the
                // first or reload attempt; a failed pull-to-refresh just stops the spinner and
                // keeps the current list.
                if (fragment.loadingLayout.getVisibility() == View.VISIBLE) {
                    fragment.failLayout.setVisibility(View.VISIBLE);
                } else {
                    fragment.failLayout.setVisibility(View.GONE);
                }
                fragment.loadingLayout.setVisibility(View.GONE);
            } else {
                fragment.useLocalList = true;
                fragment.displayItems(items);
            }
        } else {
            // Items already shown stay; the list only shows its load-error state.
            fragment.recyclerView.setLoadError(true);
        }
    }

    @Override
    public void onResponse(FourKWallpaperItem fourKWallpaperItem) {
        // A non-zero ret counts as a failure with networkFailure false, so there is no cache fallback.
        if (fourKWallpaperItem.getRet() != 0) {
            onFailure(new Throwable(), false);
            return;
        }
        List<FourKWallpaperItem.DataBean> dataBeans = fourKWallpaperItem.getData();
        // The store is updated before display, so a later first-page network failure can serve
        // these items.
        fragment.cacheItems(dataBeans);
        fragment.displayItems(dataBeans);
    }
}
