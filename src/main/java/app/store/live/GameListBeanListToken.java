/*
 * Gson type token that getMyGameList uses to parse the saved games.
 */
package app.store.live;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.List;

public class GameListBeanListToken extends TypeToken<List<GameListBean>> {
}
