/*
 * Full list of one category's games, using the base class's ad support with the ad interval set to
 * the item count. At most one ad slot appears, after the last game. Each row shows a name, a
 * thumbnail loaded with Glide and an ad badge for three special ids. Tapping the thumbnail logs
 * events and starts the game from the stored activity.
 */
package app.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.ui.RoundedImageView;

import app.ads.AdSlots;
import app.store.analytics.FirebaseTracker;
import app.analytics.Analytics;

public class GameListAdapter extends BaseWallpaperAdapter<GameListBean> {

    public Activity activity;

    public GameListAdapter(Activity activity, boolean enabledAd) {
        super(enabledAd, AdSlots.nativeSettings, "game");
        this.activity = activity;
    }

    @Override
    public BaseViewHolder onCreateContentViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_list, parent, false);
        return new GameListAdapter.GameListViewHolder(view);
    }

    @Override
    public BaseViewHolder onCreateAdViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper_ad, parent, false);
        return new BannerAdViewHolder(view);
    }

    @Override
    public int getAdInterval() {
        // With n games, getItemCount gives n + n / n = n + 1 rows and getItemViewType marks
        // position n, the last, as the ad. getDataPosition leaves positions below n unchanged: 7
        // games give 8 rows, with the ad at position 7.
        return items.size();
    }

    public class GameListViewHolder extends BaseViewHolder {

        public RoundedImageView thumbnail;
        public TextView nameView;
        public ImageView adBadge;
        public final FrameLayout thumbContainer;

        GameListViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_image);
            adBadge = itemView.findViewById(R.id.iv_ads);
            nameView = itemView.findViewById(R.id.tv_name);
            thumbContainer = itemView.findViewById(R.id.ll_thumb);
        }

        @Override
        public void bind(int position) {
            GameListBean bean = items.get(getDataPosition(position));
            if (bean == null) {
                return;
            }
            // Reset before the id checks so a recycled row drops a stale badge.
            adBadge.setVisibility(View.GONE);
            // promoted games show the ad badge
            if (bean.getId() == -100) {
                adBadge.setVisibility(View.VISIBLE);
            } else if (bean.getId() == -101) {
                adBadge.setVisibility(View.VISIBLE);
            } else if (bean.getId() == -102) {
                adBadge.setVisibility(View.VISIBLE);
            }
            // A new listener on each bind captures this bean, so no position tag is needed and a
            // recycled row opens its current game.
            thumbContainer.setOnClickListener(v -> {
                if(bean.getId() == -100) {
                    Analytics.logEvent("gamecenter_game1_click", "gamecenter_game1_click");
                } else if(bean.getId() == -101) {
                    Analytics.logEvent("gamecenter_game2_click", "gamecenter_game2_click");
                } else if(bean.getId() == -102) {
                    Analytics.logEvent("gamecenter_game3_click", "gamecenter_game3_click");
                }
                // The same three ids that get the badge; the flag passed to startGame says whether
                // the game is one of them.
                boolean recommendedGame = bean.getId() == -100 || bean.getId() == -101
                        || bean.getId() == -102;
                GameActivity.startGame(activity, 8, bean, recommendedGame);
                FirebaseTracker.getInstance().logEvent("game_click_all");
            });
            nameView.setText(bean.getName());
            Glide.with(itemView.getContext()).load(bean.getThumbnail()).placeholder(R.drawable.default_thumb).into(thumbnail);
        }
    }
}
