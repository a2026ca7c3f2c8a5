/*
 * Gson type token for a List of BeautyWallpaperItem.DataBean, keeping the generic type at runtime.
 */
package app.store.live;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.BeautyWallpaperItem;

import java.util.List;

public final class BeautyDataListToken extends TypeToken<List<BeautyWallpaperItem.DataBean>> {
}
