/*
 * Gson type token that getBeautyData uses to parse the stored beauty wallpaper list.
 */
package app.store.live;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.BeautyWallpaperItem;

import java.util.List;

public class BeautyDataListTypeToken extends TypeToken<List<BeautyWallpaperItem.DataBean>> {
}
