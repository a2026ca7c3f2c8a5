/*
 * Gson type token that getLightingData uses to parse the stored lighting wallpaper list.
 */
package app.store.live;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import java.util.List;

public class LightingDataListTypeToken extends TypeToken<List<LightingWallpaperItem.DataBean>>{
}
