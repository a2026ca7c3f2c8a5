/*
 * Supplies a 3D-wallpaper list to BaseWallpaperAdapter. It passes the enableAd flag, the
 * AdSlots.native3d slot and AdConfig.type3d, and provides the content-row and ad-row layouts plus
 * the ad spacing from R.integer.feed_ad_interval. Each bound content row tags itself with its
 * adapter position and attaches onItemClick. It then maps the position to an item through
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
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import app.ads.AdConfig;
import app.ads.AdSlots;
import app.store.analytics.FacebookTracker;
import app.store.analytics.FirebaseTracker;

public class ThreeDWallpaperAdapter extends BaseWallpaperAdapter<ThreeDWallpaperItem.DataBean> {
    public Context context;

    /**
     * The constructor's context is used until the first content row is created, and after that the
     * parent's context replaces it.
     */
    public ThreeDWallpaperAdapter(Context context, boolean enableAd) {
        super(enableAd, AdSlots.native3d, AdConfig.type3d);
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // This swaps in the RecyclerView's context, so later ad rows and getAdInterval use it
        // instead of the context given to the constructor.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_3d_wallpaper, parent, false);
        return new ThreeDViewHolder(view);
    }


    @Override
    public BaseViewHolder onCreateAdViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_ad, parent, false);
        return new BannerAdViewHolder(view);
    }

    @Override
    public int getAdInterval() {
        // The spacing is read from resources on each call, using whichever context is current.
        return context.getResources().getInteger(R.integer.feed_ad_interval);
    }

    public class ThreeDViewHolder extends BaseViewHolder {

        public ImageView thumbView;
        public ImageView lockView;

        public ThreeDViewHolder(View v) {
            super(v);
            thumbView = v.findViewById(R.id.iv_thumb);
            lockView = v.findViewById(R.id.iv_lock);
        }

        @Override
        public void bind(int i) {

            // The tag holds the adapter position, not the data index returned by getDataPosition.
            itemView.setTag(i);
            itemView.setOnClickListener(ThreeDWallpaperAdapter.this::onItemClick);
            // Both preview events fire on every bind, recycled rows included, and before the null
            // check below.
            FirebaseTracker.getInstance().logEvent("wallpaper3d_preview_show");
            FacebookTracker.getInstance().trackEvent("wallpaper3d_preview_show");

            int dataPosition = getDataPosition(i);
            ThreeDWallpaperItem.DataBean data = items.get(dataPosition);
            // A null entry returns here and leaves the thumbnail and lock view exactly as the
            // recycled row had them.
            if (data == null) return;
            // Per-title events use the wallpaper_thumbnail_show_ prefix and are logged only for
            // data indexes 0 through 100.
            if (getDataPosition(i) <= 100) {
                FirebaseTracker.getInstance().logEvent("wallpaper_thumbnail_show_" + data.getTitle());
            }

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
