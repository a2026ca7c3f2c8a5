/*
 * Supplies a lighting-wallpaper list to BaseWallpaperAdapter. It passes the enableAd flag, the
 * AdSlots.nativeSettings slot and AdConfig.typeLighting, and provides the content-row and ad-row
 * layouts plus the ad spacing from R.integer.feed_ad_interval. Each bound content row tags itself
 * with its adapter position and attaches onItemClick. It then maps the position to an item through
 * getDataPosition, logs show events, loads the thumbnail with Glide and shows a lock only when ads
 * are on and the item is locked.
 */
package app.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import app.ads.AdConfig;
import app.ads.AdSlots;
import app.store.analytics.FacebookTracker;
import app.store.analytics.FirebaseTracker;

public class LightingWallpaperAdapter extends BaseWallpaperAdapter<LightingWallpaperItem.DataBean> {
    public Context context;

    /**
     * context is used for every inflation and for reading the ad interval resource, so it must be
     * non-null.
     */
    public LightingWallpaperAdapter(Context context, boolean enableAd) {
        super(enableAd, AdSlots.nativeSettings, AdConfig.typeLighting);
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lighting_wallpaper, parent, false);
        return new LightingViewHolder(view);
    }

    @Override
    public BaseViewHolder onCreateAdViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_ad, parent, false);
        return new BannerAdViewHolder(view);
    }

    @Override
    public int getAdInterval() {
        // The spacing is read from resources on each call, so a configuration-specific value is
        // picked up through this context.
        return context.getResources().getInteger(R.integer.feed_ad_interval);
    }

    public class LightingViewHolder extends BaseViewHolder {

        public ImageView thumbView;
        public ImageView lockView;

        public LightingViewHolder(View v) {
            super(v);
            thumbView = v.findViewById(R.id.iv_thumb);
            lockView = v.findViewById(R.id.iv_lock);
        }

        @Override
        public void bind(int i) {
            // The tag holds the adapter position, not the data index returned by getDataPosition.
            itemView.setTag(i);
            itemView.setOnClickListener(LightingWallpaperAdapter.this::onItemClick);
            // Both preview events fire on every bind, recycled rows included, and before the null
            // check below.
            FacebookTracker.getInstance().trackEvent("wallpaperlive_preview_show");
            FirebaseTracker.getInstance().logEvent("wallpaperlive_preview_show");

            int dataPosition = getDataPosition(i);
            LightingWallpaperItem.DataBean data = items.get(dataPosition);

            // A null entry returns here and leaves the thumbnail and lock view exactly as the
            // recycled row had them.
            if (data == null) return;
            // Per-title events are logged only for data indexes 0 through 100, which is the first
            // 101 items.
            if (getDataPosition(i) <= 100) {
                FirebaseTracker.getInstance().logEvent("lighting_wallpaper_thumbnail_show_" + data.getTitle());
            }
            // The load is tied to the item view's context, and default_thumb shows until the image
            // arrives.
            Glide.with(itemView.getContext())
                    .load(data.getThumbnail())
                    .placeholder(R.drawable.default_thumb)
                    .into(thumbView);

            // The lock is shown only when GrayStatus.ad_on and hasLock are both true. Otherwise it
            // is set to GONE, which also clears a lock left over from a recycled row.
            if (GrayStatus.ad_on && data.hasLock()) {
                lockView.setVisibility(View.VISIBLE);
                lockView.setImageResource(R.drawable.ic_wallpaper_lock);
            } else {
                lockView.setVisibility(View.GONE);
            }
        }
    }
}
