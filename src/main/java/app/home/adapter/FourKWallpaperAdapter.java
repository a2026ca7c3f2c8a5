/*
 * Grid adapter for 4K wallpapers, with a native ad inserted after every feed_ad_interval items.
 * Binding a content row logs a preview-show event to two trackers and a per-title thumbnail event
 * for early items. It then loads the thumbnail with Glide and shows the lock icon only while ads
 * are on globally. Taps reach the base class's onItemClick through the adapter position stored as
 * the view tag.
 */
package app.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.analytics.Analytics;
import app.ads.AdConfig;
import app.ads.AdSlots;
import app.store.analytics.FacebookTracker;
import app.store.analytics.FirebaseTracker;

public class FourKWallpaperAdapter extends BaseWallpaperAdapter<FourKWallpaperItem.DataBean> {


    public Context context;

    public FourKWallpaperAdapter(Context context, boolean enabledAd) {
        super(enabledAd, AdSlots.native4k, AdConfig.type4k);
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateContentViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_4k_wallpaper, parent, false);
        return new FourKViewHolder(view);
    }

    @Override
    public BaseViewHolder onCreateAdViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_ad, parent, false);
        return new BannerAdViewHolder(view);
    }

    @Override
    public int getAdInterval() {
        // The resource value is read again on each call, and the base class's count, view-type and
        // mapping methods each call this.
        return context.getResources().getInteger(R.integer.feed_ad_interval);
    }

    public class FourKViewHolder extends BaseViewHolder {

        public ImageView thumbnail;
        public ImageView typeIcon;
        public ImageView lockIcon;

        public FourKViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumb);
            typeIcon = itemView.findViewById(R.id.iv_type);
            lockIcon = itemView.findViewById(R.id.iv_lock);
        }

        @Override
        public void bind(int position) {
            // onItemClick reads this tag as the adapter position.
            itemView.setTag(position);
            itemView.setOnClickListener(FourKWallpaperAdapter.this::onItemClick);
            typeIcon.setVisibility(getDataPosition(position) % 3 == 0 ? View.VISIBLE : View.GONE);
            // Logged on every bind, before the null-bean check, so a row scrolled back into view
            // counts again.
            FacebookTracker.getInstance().trackEvent("wallpaper4k_preview_show");
            FirebaseTracker.getInstance().logEvent("wallpaper4k_preview_show");
            FourKWallpaperItem.DataBean bean = items.get(getDataPosition(position));
            if (bean == null) {
                return;
            }
            int dataPosition = getDataPosition(position);
            // Only data indices 0 to 100 log the per-title event, with one event name per title:
            // index 100 logs and index 101 does not.
            if (dataPosition <= 100) {
                FirebaseTracker.getInstance()
                        .logEvent(Analytics.eventBuilder("wallpaper_4k_thumbnail_show_").append(bean.getTitle()).toString());
            }
            Glide.with(itemView.getContext()).load(bean.getThumbnail()).placeholder(R.drawable.default_thumb).into(thumbnail);
            // A locked bean shows the lock only while ads are on; in every other case the icon is
            // hidden, so recycled views don't keep a stale lock.
            if (GrayStatus.ad_on && bean.hasLock()) {
                lockIcon.setVisibility(View.VISIBLE);
                lockIcon.setImageResource(R.drawable.ic_wallpaper_lock);
            } else {
                lockIcon.setVisibility(View.GONE);
            }
        }
    }
}
