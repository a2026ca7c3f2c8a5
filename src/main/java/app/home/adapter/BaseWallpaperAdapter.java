/*
 * Base RecyclerView adapter that mixes ad slots into a list of content items, at a stride each
 * subclass supplies. Once ads are on, adapter positions and list indices differ. getItemCount,
 * getItemViewType and getDataPosition share one formula, so each non-ad position maps to one index
 * in items. Subclasses supply the stride and both view holders, and each holder binds itself from
 * its adapter position. Content clicks come back through onItemClick, which expects the clicked
 * view's tag to hold that adapter position.
 */
package app.home.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.INativeControllerView;

import app.ad.callback.AdCallback;
import app.ad.model.NativeAdInfo;
import app.ads.AdConfig;
import app.ads.AdSlots;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWallpaperAdapter<T> extends RecyclerView.Adapter {

    public List<T> items;
    /**
     * Fixed at construction from both the global ad flag and the caller's choice; a later change
     * to GrayStatus.ad_on does not reach an adapter that already exists.
     */
    public boolean adEnabled;

    public AdSlots.AdSlot adSource;

    public String adPosition;

    public abstract int getAdInterval();

    /**
     * Created during field initialization, before the constructor assigns adPosition; the callback
     * reads adPosition only when an ad loads, so it sees the assigned value.
     */
    public AdCallback<ArrayList<NativeAdInfo>> adLoadCallback = new NativeAdShowCallback(this);

    public BaseWallpaperAdapter(boolean enabledAd, AdSlots.AdSlot adSource, String adPosition) {
        adEnabled = GrayStatus.ad_on && enabledAd;
        items = new ArrayList<>();
        this.adSource = adSource;
        this.adPosition = adPosition;
    }

    public void addAll(List<T> items) {
        // A null list is ignored and the current items stay as they are.
        if (items == null) {
            return;
        }
        // ArrayList.addAll returns false for an empty list, so nothing is redrawn when no items
        // were added.
        if (this.items.addAll(items)) {
            notifyDataSetChanged();
        }
    }

    public void setItems(List<T> items) {
        if (items == null) {
            return;
        }
        // Unlike addAll, an empty list still clears the data and triggers a redraw.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        // One ad per full group of getAdInterval items, rounded down: 10 items with interval 4
        // give 10 + 2 = 12 rows, with ads at positions 4 and 9. The count > 0 guard means
        // getAdInterval is not called for an empty list.
        if (adEnabled && count > 0) {
            count += (count / getAdInterval());
        }
        return count;
    }

    // 1003: ad slot, 1: content item
    @Override
    public int getItemViewType(int position) {
        int adInterval = getAdInterval();
        // Every (interval + 1)-th position is an ad, so with interval 4 these are positions 4, 9,
        // 14 and so on, matching the ad count that getItemCount adds.
        if (adEnabled && (position + 1) % (adInterval + 1) == 0) {
            return 1003;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both factory methods return BaseViewHolder, so the cast holds, and each holder decides
        // how to use the position.
        BaseViewHolder adHolder = (BaseViewHolder) holder;
        adHolder.bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 1 gets an ad holder.
        if (viewType == 1) {
            return onCreateContentViewHolder(parent, viewType);
        } else {
            return onCreateAdViewHolder(parent, viewType);
        }
    }

    public abstract BaseViewHolder onCreateContentViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract BaseViewHolder onCreateAdViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bind(int position);
    }

    public T getItem(int position) {
        position = getDataPosition(position);
        return items.get(position);
    }

    // maps an adapter position to its index in items, skipping ad slots
    public int getDataPosition(int position) {
        if (!adEnabled) {
            return position;
        }
        int adInterval = getAdInterval();
        // Subtracts the ad slots that come before this position: with interval 4, position 5 gives
        // 5 - 1 = 4 and position 11 gives 11 - 2 = 9.
        return position - (position / (adInterval + 1));
    }

    public class BannerAdViewHolder extends BaseViewHolder {

        public INativeControllerView adContainer;

        public BannerAdViewHolder(@NonNull View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.layout_native_ad_container);
            // The click-control tag defaults to the 3D one, so any adPosition outside the three
            // known types, such as "game", uses it.
            String tag =  "banner_3d_click_control";
            if (adPosition.equals(AdConfig.type3d)) {
                 tag =  "banner_3d_click_control";
            } else if (adPosition.equals(AdConfig.type4k)) {
                tag =  "banner_4k_click_control";
            } else if (adPosition.equals(AdConfig.typeLighting)) {
                tag =  "banner_live_click_control";
            }
            AdSlots.bindAdView(adContainer, "", tag, R.layout.layout_native_ad_home);
        }

        @Override
        public void bind(int position) {
            if (adContainer != null) {
                // Loads a native ad each time the holder is bound, including after recycling; the
                // item view's context must be an Activity for this cast.
                adContainer.load((Activity) itemView.getContext(), AdSlots.buildAd(adSource, 1), adLoadCallback);
            }
        }
    }

    public OnItemClickListener<T> clickListener;

    public void onItemClick(View view) {
        if (clickListener == null) {
            return;
        }
        // The tag is the adapter position stored by the content holder's bind, and the listener
        // receives both it and the mapped data index.
        int position = (int) view.getTag();
        T data = getItem(position);
        // Only a null element stops the click; the mapped index must already be in range.
        if (data == null) {
            return;
        }
        clickListener.onItemClick(position, getDataPosition(position), data);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, int dataPosition, T data);
    }
}
