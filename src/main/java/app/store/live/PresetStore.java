/*
 * Reads and updates game presets kept as Gson JSON in the shared preferences file, through a
 * singleton built from MyApp.instance. The three getters each parse one fixed key and return null
 * when that key was never written. addMyGame is the only writer in this class and keeps the user's
 * game list ordered newest first.
 */
package app.store.live;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.ArrayList;
import java.util.List;

public class PresetStore {
    public static PresetStore instance;

    public SharedPreferences preferences;

    public PresetStore(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_MULTI_PROCESS);
    }

    public static PresetStore getInstance() {
        if (instance == null) {
            synchronized (PresetStore.class) {
                if (instance == null) {
                    instance = new PresetStore(MyApp.instance);
                }
            }
        }
        return instance;
    }

    public List<GameListBean> getMyGameList() {
        String gameSave = preferences.getString("my_game_live_preset_data", null);
        List<GameListBean> gameListBeans = new Gson().fromJson(gameSave,
                new GameListBeanListToken().getType());
        return gameListBeans;
    }

    public List<GameBean> getGameList() {
        List<GameBean> allGames = new Gson().fromJson(preferences.getString("game_list_live_preset_data", null),
                new GameBeanListToken().getType());
        return allGames;
    }

    public List<Integer> getPushKeys() {
        List<Integer> pushKeys = new Gson().fromJson(preferences.getString("game_push_key", null),
                new IntegerListToken().getType());
        return pushKeys;
    }

    public void addMyGame(GameListBean bean) {
        // Reads through the singleton rather than this, but both open the same preferences file.
        List<GameListBean> saved = PresetStore.getInstance().getMyGameList();
        if (saved != null) {
            // Removing an equal entry first prevents duplicates: [A,B] plus B gives [B,A].
            saved.remove(bean);
        } else {
            saved = new ArrayList<>();
        }
        // Only the new item moves to the front: [B,A] plus C gives [C,B,A].
        saved.add(0, bean);
        // The whole list is rewritten on each call.
        preferences.edit().putString("my_game_live_preset_data", new Gson().toJson(saved)).apply();
    }
}
