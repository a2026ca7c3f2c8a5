/*
 * Gson type token for a List of ThreeDWallpaperItem.DataBean, keeping the generic type at runtime.
 */
package app.store.live;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.util.List;

public final class ThreeDDataListToken extends TypeToken<List<ThreeDWallpaperItem.DataBean>> {
}
