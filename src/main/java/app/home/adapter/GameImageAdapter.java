/*
 * Horizontal strip adapter that shows at most six games of one category, with no ad slots.
 * setCategory copies the category's games into the inherited items list and keeps the category for
 * clicks. bindItem fills each tile and marks the sixth tile with a "more" label when the cap is
 * reached. A tap logs an event for the three badge ids and opens the game list for the stored
 * category. The "more" tile passes a different flag from ordinary tiles.
 */
package app.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.analytics.Analytics;
import app.store.analytics.FirebaseTracker;
import androidx.fragment.app.Fragment;

import java.util.List;

public class GameImageAdapter extends ItemListAdapter<GameListBean, GameImageAdapter.GameImageViewHolder> {

    public boolean showAll = false;

    public Fragment host;

    public GameBean category;


    /**
     * showAll is passed unchanged to every startGameList call from this strip.
     */
    public GameImageAdapter(boolean showAll, Fragment host, boolean isGlobal) {
        this.showAll = showAll;
        this.host = host;
    }

    public void setCategory(GameBean category) {
        // category must not be null, since getItems is called on it first.
        List<GameListBean> data = category.getItems();
        // A category without an item list shows no games.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
        // Stored after the refresh; clicks read it, so setCategory must run before any tile can be
        // tapped.
        this.category = category;
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        // Caps the strip at six tiles: 9 games show 6 tiles and 4 games show 4.
        return count > 6 ? 6 : count;
    }

    @Override
    public void onBindViewHolder(@NonNull GameImageViewHolder holder, int position) {
        GameImageViewHolder.bindItem(holder, position);
    }

    @NonNull
    @Override
    public GameImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_image, parent, false);
        return new GameImageViewHolder(view);
    }

    public class GameImageViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView imageView;
        public TextView moreLabel;
        public ImageView adBadge;


        public GameImageViewHolder(@NonNull View itemView) {
            super(itemView);
            ImageView h5View = itemView.findViewById(R.id.iv_h5);
            adBadge = itemView.findViewById(R.id.iv_ads);
            moreLabel = itemView.findViewById(R.id.tv_more);
            nameView = itemView.findViewById(R.id.tv_name);
            imageView = itemView.findViewById(R.id.iv_image);
            imageView.setOnClickListener(GameImageAdapter.GameImageViewHolder.this::onClick);
        }

        public static void bindItem(GameImageViewHolder holder, int position) {
            // A keyed tag lets onClick read the position back without using the view's plain tag.
            holder.imageView.setTag(R.id.iv_image, position);
            // Because the count is capped at 6, this holds only for index 5 when there are six or
            // more games; a strip of 4 shows no label.
            if (holder.outerAdapter().getItemCount() >= 6 && position == holder.outerAdapter().getItemCount() - 1) {
                holder.moreLabel.setVisibility(View.VISIBLE);
            } else {
                holder.moreLabel.setVisibility(View.GONE);
            }
            GameListBean gameBean = holder.outerAdapter().getItem(position);
            if (gameBean == null) {
                return;
            }
            // Reset first so a recycled tile that showed the badge loses it for an ordinary game.
            holder.adBadge.setVisibility(View.GONE);
            // promoted games show the ad badge
            if (gameBean.getId() == -100) {
                holder.adBadge.setVisibility(View.VISIBLE);
            } else if (gameBean.getId() == -101) {
                holder.adBadge.setVisibility(View.VISIBLE);
            } else if (gameBean.getId() == -102) {
                holder.adBadge.setVisibility(View.VISIBLE);
            }
            holder.nameView.setText(gameBean.getName());
            Glide.with(holder.itemView.getContext()).load(gameBean.getThumbnail()).placeholder(R.drawable.default_thumb).into(holder.imageView);
        }

        public void onClick(View v) {
            int position = (int) v.getTag(R.id.iv_image);
            // Reads items directly, because this adapter has no ad slots and the tile position is
            // the list index.
            GameListBean gamePic = items.get(position);
            if (gamePic == null) {
                return;
            }
            if(gamePic.getId() == -100) {
                Analytics.logEvent("gamecenter_game1_click", "gamecenter_game1_click");
            } else if(gamePic.getId() == -101) {
                Analytics.logEvent("gamecenter_game2_click", "gamecenter_game2_click");
            } else if(gamePic.getId() == -102) {
                Analytics.logEvent("gamecenter_game3_click", "gamecenter_game3_click");
            }
            // The "more" tile passes false as the fourth startGameList argument and ordinary tiles
            // pass true; only ordinary tiles log game_click_all.
            if (getItemCount() >= 6 && position == getItemCount() - 1) {
                GameListActivity.startGameList(host, 8, category, false, position, showAll);
            } else {
                GameListActivity.startGameList(host, 8, category, true, position, showAll);
                FirebaseTracker.getInstance().logEvent("game_click_all");
            }
        }

        /**
         * Gives the static bindItem access to the adapter that owns the holder.
         */
        private GameImageAdapter outerAdapter() {
            return GameImageAdapter.this;
        }
    }
}
