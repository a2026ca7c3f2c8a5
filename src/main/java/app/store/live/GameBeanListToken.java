/*
 * Gson type token that getGameList uses to parse the stored game list.
 */
package app.store.live;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.GameBean;

import java.util.List;

public class GameBeanListToken extends TypeToken<List<GameBean>> {
}
