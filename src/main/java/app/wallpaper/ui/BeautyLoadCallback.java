package app.wallpaper.ui;

import android.view.View;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.BeautyWallpaperItem;

import app.store.analytics.FirebaseTracker;

import java.util.List;

/**
 * On page 0, a failure falls back to the local cache. On later pages it only flags a load error on
 * the list.
 */
public class BeautyLoadCallback extends CommonCallback<BeautyWallpaperItem> {

    public final BeautyFragment fragment;

    public BeautyLoadCallback(BeautyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Throwable reason, boolean networkFailure) {
        FirebaseTracker.getInstance().logEvent("reload_fail_page_show_net_ok");
        if (fragment.page == 0) {
            List<BeautyWallpaperItem.DataBean> items = null;
            // The cache is consulted only when networkFailure is true. Otherwise a page-0 failure always
            // ends in the empty or fail state.
            if (networkFailure) {
                items = fragment.getPageItems(fragment.page);
            }
            if (CollectionUtils.isEmpty(items)) {
                fragment.refreshLayout.setEnabled(true);
                fragment.refreshLayout.setRefreshing(false);
                // The fail view appears only if the loading view was still showing, meaning
                // nothing was on screen yet. A failed pull-to-refresh over existing items keeps
                // them visible.
                if (fragment.loadingView.getVisibility() == View.VISIBLE) {
                    fragment.failView.setVisibility(View.VISIBLE);
                } else {
                    fragment.failView.setVisibility(View.GONE);
                }
                fragment.loadingView.setVisibility(View.GONE);
            } else {
                // Setting useLocalList makes onLoadMore page through the cache instead of the
                // network.
                fragment.useLocalList = true;
                fragment.showList(items);
            }
        } else {
            fragment.recyclerView.setLoadError(true);
        }
    }

    @Override
    public void onResponse(BeautyWallpaperItem beautyWallpaperItem) {
        // A null body counts as a failure with networkFailure false, so there is no cache fallback.
        if (null == beautyWallpaperItem) {
            onFailure(new Throwable(), false);
            return;
        }
        List<BeautyWallpaperItem.DataBean> dataBeans = beautyWallpaperItem.getData();
        fragment.cacheItems(dataBeans);
        fragment.showList(dataBeans);
    }
}
