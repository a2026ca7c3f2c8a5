/*
 * Receives the network reply for one page of 3D wallpapers and routes it back into
 * WallpaperFragment3D. A good reply is merged into the local cache and then shown. On failure,
 * only the first page can fall back to the cached slice or the fail view, while later pages just
 * flag a load error on the list.
 */
package app.wallpaper.ui;

import android.view.View;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import app.store.analytics.FirebaseTracker;

import java.util.List;

class WallpaperListCallback extends CommonCallback<ThreeDWallpaperItem> {
    private final WallpaperFragment3D owner;
    WallpaperListCallback(WallpaperFragment3D owner) {
        this.owner = owner;
    }
    @Override
    public void onResponse(ThreeDWallpaperItem response) {
        // A non-zero ret counts as failure with networkFailure false, so the cache fallback is skipped
        // and the fail screen path runs.
        if (response.getRet() != 0) {
            onFailure(new Throwable(), false);
            return;
        }

        // A null or empty list still reaches showPage, which treats it as the end of the list.
        List<ThreeDWallpaperItem.DataBean> dataList = response.getData();
        owner.updateCache(dataList);
        owner.showPage(dataList);
    }

    @Override
    public void onFailure(Throwable t, boolean networkFailure) {
        FirebaseTracker.getInstance().logEvent("reload_fail_page_show_net_ok");
        if (owner.getPage() == 0) {
            FirebaseTracker.getInstance().logEvent("first_open_3d_request_fail");
            List<ThreeDWallpaperItem.DataBean> localData = null;
            if (networkFailure) {
                localData = owner.fetchPage(owner.getPage());
            }

            // The fail view appears only if the loading view was still up, so a failed
            // pull-to-refresh over existing items keeps the grid instead of covering it.
            if (CollectionUtils.isEmpty(localData)) {
                owner.getRefreshLayout().setEnabled(true);
                owner.getRefreshLayout().setRefreshing(false);
                if (owner.getLoadingLayout().getVisibility() == View.VISIBLE) {
                    owner.getFailLayout().setVisibility(View.VISIBLE);
                } else {
                    owner.getFailLayout().setVisibility(View.GONE);
                }
                owner.getLoadingLayout().setVisibility(View.GONE);
            } else {
                owner.setUsingLocal(true);
                owner.showPage(localData);
            }
        } else {
            owner.getRecyclerView().setLoadError(true);
        }
    }
}
