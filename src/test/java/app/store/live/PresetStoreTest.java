/*
 * Checks PresetStore's "my games" list: each addMyGame puts the game at the front and keeps one
 * entry per id.
 */
package app.store.live;

import static org.junit.Assert.assertEquals;

import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PresetStoreTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    /**
     * Adds one game and returns the names of the whole list run together in order.
     */
    private static String addAndList(String name, int id) {
        PresetStore.getInstance().addMyGame(new GameListBean("l", "t", name, id));
        StringBuilder names = new StringBuilder();
        for (GameListBean game : PresetStore.getInstance().getMyGameList()) {
            names.append(game.getName());
        }
        return names.toString();
    }

    @Test
    public void addMyGameMovesTheGameToTheFrontAndKeepsOneEntryPerGame() {
        // The list starts empty after reset, so the first add gives a single entry.
        assertEquals("B", addAndList("B", 2));
        assertEquals("AB", addAndList("A", 1));
        assertEquals("CAB", addAndList("C", 3));
        assertEquals("DCAB", addAndList("D", 4));
        // Same id, new name: the old entry goes first.
        assertEquals("EDCA", addAndList("E", 2));
    }
}
