/*
 * Builds up to three recommended-game entries from the config that ConfigStore last received.
 * getInstance copies that config into a static field on every call, so the three getters see the
 * config as it was at the most recent getInstance, not at their own call. Each getter returns a
 * GameListBean only when its slot's icon, link and title are all non-empty, and null otherwise.
 */
package app.store.live;

import android.text.TextUtils;

import com.norvenor.live.wallpapers.network.entity.ConfigItem;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

public class RecommendGameProvider {

    public static RecommendGameProvider instance;
    /**
     * Shared by all callers and replaced on each getInstance; null when no config has arrived.
     */
    public static ConfigItem.DataBean.ConfigBean config;

    public RecommendGameProvider() {
    }

    public static RecommendGameProvider getInstance() {

        if (instance == null) {
            synchronized (RecommendGameProvider.class) {
                if (instance == null) {
                    instance = new RecommendGameProvider();
                }
            }
        }
        // Runs outside the lock on every call; ConfigStore.instance must be non-null, or this
        // throws.
        ConfigItem configItem = ConfigStore.instance.configItem;
        config = configItem == null ? null : configItem.getData().getConfig();
        return instance;
    }

    public GameListBean getRecommendGame1() {
        if (config != null &&
                !TextUtils.isEmpty(config.getRecommend_game_1_icon()) &&
                !TextUtils.isEmpty(config.getRecommend_game_1_link()) &&
                !TextUtils.isEmpty(config.getRecommend_game_1_title())) {
            // Arguments go in link, icon, title order, followed by this slot's fixed number -100;
            // slots 2 and 3 use -101 and -102.
            return new GameListBean(
                    config.getRecommend_game_1_link(),
                    config.getRecommend_game_1_icon(),
                    config.getRecommend_game_1_title(),
                    -100);
        }
        return null;
    }

    public GameListBean getRecommendGame2() {
        if (config != null &&
                !TextUtils.isEmpty(config.getRecommend_game_2_icon()) &&
                !TextUtils.isEmpty(config.getRecommend_game_2_link()) &&
                !TextUtils.isEmpty(config.getRecommend_game_2_title())) {
            return new GameListBean(
                    config.getRecommend_game_2_link(),
                    config.getRecommend_game_2_icon(),
                    config.getRecommend_game_2_title(),
                    -101);
        }
        return null;
    }

    public GameListBean getRecommendGame3() {
        if (config != null &&
                !TextUtils.isEmpty(config.getRecommend_game_3_icon()) &&
                !TextUtils.isEmpty(config.getRecommend_game_3_link()) &&
                !TextUtils.isEmpty(config.getRecommend_game_3_title())) {
            return new GameListBean(
                    config.getRecommend_game_3_link(),
                    config.getRecommend_game_3_icon(),
                    config.getRecommend_game_3_title(),
                    -102);
        }
        return null;
    }
}
