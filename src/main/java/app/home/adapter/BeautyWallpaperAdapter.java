/*
 * Grid adapter for wallpaper beans that uses the 4K native ad slot and layout, inserting an ad
 * after every feed_ad_interval items. Each content row shows a thumbnail loaded with Glide, a type
 * badge and a lock icon, and passes taps to the base class's onItemClick.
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
import com.norvenor.live.wallpapers.network.entity.BeautyWallpaperItem;

import app.ads.AdConfig;
import app.ads.AdSlots;

public class BeautyWallpaperAdapter extends BaseWallpaperAdapter<BeautyWallpaperItem.DataBean> {


    public Context context;

    public BeautyWallpaperAdapter(Context context, boolean enabledAd) {
        super(enabledAd, AdSlots.native4k, AdConfig.type4k);
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateContentViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_4k_wallpaper, parent, false);
        return new BeautyWallpaperAdapter.BeautyViewHolder(view);
    }

    @Override
    public BaseViewHolder onCreateAdViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_ad, parent, false);
        return new BeautyWallpaperAdapter.BannerAdViewHolder(view);
    }

    @Override
    public int getAdInterval() {
        // Read from the integer resource on every call, and the base class calls this for each
        // count, view type and position mapping.
        return context.getResources().getInteger(R.integer.feed_ad_interval);
    }

    public class BeautyViewHolder extends BaseViewHolder {

        public ImageView thumbnail;
        public ImageView typeIcon;
        public ImageView lockIcon;

        public BeautyViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumb);
            typeIcon = itemView.findViewById(R.id.iv_type);
            lockIcon = itemView.findViewById(R.id.iv_lock);
        }

        @Override
        public void bind(int position) {
            // onItemClick reads this tag as the adapter position and maps it back to a data index.
            itemView.setTag(position);
            itemView.setOnClickListener(BeautyWallpaperAdapter.this::onItemClick);
            // The badge appears on every third data item, at indices 0, 3, 6 and so on, counted
            // without the ad slots.
            typeIcon.setVisibility(getDataPosition(position) % 3 == 0 ? View.VISIBLE : View.GONE);
            BeautyWallpaperItem.DataBean bean = items.get(getDataPosition(position));
            if (bean == null) {
                return;
            }
            getDataPosition(position);
            Glide.with(itemView.getContext()).load(bean.getThumbnail()).placeholder(R.drawable.default_thumb).into(thumbnail);
            // Here the lock depends only on the bean, whatever the global ad flag; the else branch
            // clears the lock on recycled views.
            if (bean.hasLock()) {
                lockIcon.setVisibility(View.VISIBLE);
                lockIcon.setImageResource(R.drawable.ic_wallpaper_lock);
            } else {
                lockIcon.setVisibility(View.GONE);
            }
        }
    }
}
