/*
 * Checks that FirebaseTracker trims long event names before logging them under the
 * FirebaseAnalytics tag.
 */
package app.store.analytics;

import static org.junit.Assert.assertEquals;

import com.norvenor.live.wallpapers.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTrackerTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void longNamesAreCutTo39Characters() {
        String forty = "abcdefghij0123456789abcdefghij0123456789";
        // Clears earlier logs so the two entries read below are this test's.
        ShadowLog.clear();
        FirebaseTracker.getInstance().logEvent(forty + "klmno");
        FirebaseTracker.getInstance().logEvent(forty);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // A 45-character name is logged as its first 39 characters, followed by null.
        assertEquals("event " + forty.substring(0, 39) + " null", logs.get(0).msg);
        // A name of exactly 40 characters is logged whole.
        assertEquals("event " + forty + " null", logs.get(1).msg);
    }
}
