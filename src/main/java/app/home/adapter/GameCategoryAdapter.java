/*
 * Vertical list of game categories with an ad slot after every four categories. Each row holds a
 * title, a "more" button and a horizontal strip of that category's games. Each row holder builds
 * its nested GameImageAdapter once and refills it on every bind through setCategory. The more
 * button's tag carries the adapter position, so its click can look the category up again and open
 * the full game list.
 */
package app.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;
import com.norvenor.live.wallpapers.network.entity.GameBean;

import app.ads.AdSlots;
import app.store.live.AppUtils;
import app.widget.SpaceItemDecoration;
import androidx.fragment.app.Fragment;

public class GameCategoryAdapter extends BaseWallpaperAdapter<GameBean> {

    public Fragment host;

    public GameCategoryAdapter(Fragment host, boolean enabledAd) {
        // The "game" position matches none of the banner tag types, so the ad holder uses the
        // default click-control tag and the show callback logs nothing.
        super(enabledAd, AdSlots.nativeSettings, "game");
        this.host = host;
    }

    @Override
    public BaseViewHolder onCreateContentViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_wallpaper, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public BaseViewHolder onCreateAdViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper_ad, parent, false);
        return new BannerAdViewHolder(view);
    }

    @Override
    public int getAdInterval() {
        // A fixed stride: 8 categories give 8 + 2 = 10 rows, with ads at positions 4 and 9.
        return 4;
    }

    public class CategoryViewHolder extends BaseViewHolder {

        public RecyclerView gameRecycler;
        public TextView titleView;
        public LinearLayoutManager gameLayoutManager;
        public GameImageAdapter gameAdapter;
        public TextView moreButton;

        CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            TextView typeView = itemView.findViewById(R.id.tv_type);
            titleView = itemView.findViewById(R.id.tv_name);
            moreButton = itemView.findViewById(R.id.tv_more);
            ImageView labelView = itemView.findViewById(R.id.iv_label);
            gameRecycler = itemView.findViewById(R.id.recycler_view);
            moreButton.setOnClickListener(GameCategoryAdapter.CategoryViewHolder.this::onClick);
            // host must be attached when holders are created, since its context builds the layout
            // manager and the 16 dp spacing.
            gameLayoutManager = new LinearLayoutManager(host.getContext());
            gameLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            gameAdapter = new GameImageAdapter(false, host, false);
            gameRecycler.addItemDecoration(new SpaceItemDecoration(AppUtils.dpToPx(host.getContext(), 16.0F)));
            gameRecycler.setHasFixedSize(true);
            gameRecycler.setLayoutManager(gameLayoutManager);
            gameRecycler.setAdapter(gameAdapter);
        }

        public void onClick(View v) {
            // The tag is set in bind; getItem maps it past ad slots, while startGameList receives
            // the unmapped adapter position.
            int position = (int) v.getTag();
            GameBean gameBean = getItem(position);
            if (gameBean == null) {
                return;
            }
            GameListActivity.startGameList(host, 8, gameBean, false, position, false);
        }

        @Override
        public void bind(int position) {
            moreButton.setTag(position);
            GameBean gameBean = items.get(getDataPosition(position));
            if (gameBean == null) {
                return;
            }
            // Replaces the nested strip's data on each bind, so a recycled row does not show the
            // previous category's games.
            gameAdapter.setCategory(gameBean);
            titleView.setText(gameBean.getCate_name());
        }
    }
}
