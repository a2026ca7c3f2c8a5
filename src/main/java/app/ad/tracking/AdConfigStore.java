/*
 * Keeps a shared map from placement click keys to whether taps on that ad count as clicks. Every
 * preset key ending in _adm_btn_click is true and every one ending in _fb_btn_click is false.
 * putConfig adds or overrides entries, and isClickable reads them.
 */
package app.ad.tracking;

import android.text.TextUtils;

import java.util.HashMap;

public class AdConfigStore {
    public static final AdConfigStore instance = new AdConfigStore();
    public final HashMap<String, Boolean> configs;

    public AdConfigStore() {
        // The map is sized for the twenty preset entries below.
        configs = new HashMap<>(20);
        configs.put("setting_banner_adm_btn_click", true);
        configs.put("wallpaperfeed_banner_adm_btn_click", true);
        configs.put("themedetail_banner_adm_btn_click", true);
        configs.put("applywallpaper1_banner_adm_btn_click", true);
        configs.put("right_banner_adm_btn_click", true);
        configs.put("allappslist_icon_adm_btn_click", true);
        configs.put("weather_banner_adm_btn_click", true);
        configs.put("search_banner_adm_btn_click", true);
        configs.put("cleanup_banner_adm_btn_click", true);
        configs.put("desk_banner_adm_btn_click", true);

        configs.put("setting_banner_fb_btn_click", false);
        configs.put("wallpaperfeed_banner_fb_btn_click", false);
        configs.put("themedetail_banner_fb_btn_click", false);
        configs.put("right_banner_fb_btn_click", false);
        configs.put("allappslist_icon_fb_btn_click", false);
        configs.put("weather_banner_fb_btn_click", false);
        configs.put("search_banner_fb_btn_click", false);
        configs.put("cleanup_banner_fb_btn_click", false);
        configs.put("applywallpaper1_banner_fb_btn_click", false);
        configs.put("desk_banner_fb_btn_click", false);
    }

    public static AdConfigStore getInstance() {
        return instance;
    }

    public void putConfig(String key, boolean bool) {
        // A null key is dropped instead of being stored, so putConfig only adds non-null keys.
        if (key == null) return;
        configs.put(key, bool);
    }

    public boolean isClickable(String key) {
        // Null, empty and unknown keys all default to clickable, so a placement without an entry
        // never has its taps blocked. For example, isClickable("desk_banner_fb_btn_click") is
        // false, while isClickable("x") is true.
        if (TextUtils.isEmpty(key) || !configs.containsKey(key)) {
            return true;
        }
        return configs.get(key);
    }
}
