/*
 * Gson type token for a List of LightingWallpaperItem.DataBean, keeping the generic type at
 * runtime.
 */
package app.store.live;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import java.util.List;

public final class LightingDataListToken extends TypeToken<List<LightingWallpaperItem.DataBean>> {
}
