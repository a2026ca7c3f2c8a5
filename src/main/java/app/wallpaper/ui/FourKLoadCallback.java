package app.wallpaper.ui;

import android.view.View;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import app.store.analytics.FirebaseTracker;

import java.util.List;

/**
 * Network callback for the 4k page. Page-0 failures fall back to cache slices, and later pages
 * only flag a load error.
 */
public class FourKLoadCallback extends CommonCallback {

    public final Wallpaper4kFragment fragment;

    public FourKLoadCallback(Wallpaper4kFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Throwable reason, boolean delay) {
        FirebaseTracker.getInstance().logEvent("reload_fail_page_show_net_ok");
        if (Wallpaper4kFragment.getPage(fragment) == 0) {
            // This extra event is logged only for first-page failures.
            FirebaseTracker.getInstance().logEvent("first_open_4k_request_fail");
            List<FourKWallpaperItem.DataBean> items = null;
            // The cache is consulted only when delay is true.
            if (delay) {
                items = Wallpaper4kFragment.pageSliceOf(fragment, Wallpaper4kFragment.getPage(fragment));
            }
            if (CollectionUtils.isEmpty(items)) {
                Wallpaper4kFragment.getRefreshLayout(fragment).setEnabled(true);
                Wallpaper4kFragment.getRefreshLayout(fragment).setRefreshing(false);
                // The fail view appears only if nothing was on screen yet. Existing items survive
                // a failed refresh.
                if (Wallpaper4kFragment.getLoadingLayout(fragment).getVisibility() == View.VISIBLE) {
                    Wallpaper4kFragment.getFailLayout(fragment).setVisibility(View.VISIBLE);
                } else {
                    Wallpaper4kFragment.getFailLayout(fragment).setVisibility(View.GONE);
                }
                Wallpaper4kFragment.getLoadingLayout(fragment).setVisibility(View.GONE);
            } else {
                // Switches onLoadMore to paging through the cache.
                Wallpaper4kFragment.setAllLoaded(fragment,true);
                Wallpaper4kFragment.showItems(fragment, items);
            }
        } else {
            Wallpaper4kFragment.getRecyclerView(fragment).setLoadError(true);
        }
    }

    @Override
    public void onResponse(Object callback) {
        final FourKWallpaperItem fourKWallpaperItem = (FourKWallpaperItem) callback;
        // A non-zero ret counts as a failure with delay false, so there is no cache fallback.
        if (fourKWallpaperItem.getRet() != 0) {
            onFailure(new Throwable(), false);
            return;
        }
        List<FourKWallpaperItem.DataBean> dataBeans = fourKWallpaperItem.getData();
        Wallpaper4kFragment.updateCache(fragment, dataBeans);
        Wallpaper4kFragment.showItems(fragment, dataBeans);
    }
}
