package app.store.live;

import com.norvenor.live.wallpapers.network.entity.ConfigItem;

/**
 * Holds the last remote config in memory. MyApp creates the instance before it asks for the
 * config, so readers such as RecommendGameProvider find it; configItem stays null until a config
 * with code 100 arrives.
 */
public class ConfigStore {
    public static ConfigStore instance;

    public ConfigItem configItem;

    public void onConfigReceived(ConfigItem configItem) {
        // Replaces the whole item; a reader that kept the old one still holds the old reference.
        this.configItem = configItem;
    }
}
