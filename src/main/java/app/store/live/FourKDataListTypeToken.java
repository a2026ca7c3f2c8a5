/*
 * Gson type token that getFourKData uses to parse the stored 4K wallpaper list.
 */
package app.store.live;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import java.util.List;

public class FourKDataListTypeToken extends TypeToken<List<FourKWallpaperItem.DataBean>> {
}
