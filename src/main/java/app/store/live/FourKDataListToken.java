/*
 * Gson type token for a List of FourKWallpaperItem.DataBean, keeping the generic type at runtime.
 */
package app.store.live;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import java.util.List;

public final class FourKDataListToken extends TypeToken<List<FourKWallpaperItem.DataBean>> {
}
