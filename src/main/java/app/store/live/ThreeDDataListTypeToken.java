/*
 * Gson type token that getThreeDData uses to parse the stored 3D wallpaper list.
 */
package app.store.live;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.util.List;

public class ThreeDDataListTypeToken extends TypeToken<List<ThreeDWallpaperItem.DataBean>> {
}
