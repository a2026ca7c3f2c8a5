package app.analytics;

import app.store.analytics.FacebookTracker;
import app.store.analytics.FirebaseTracker;

/**
 * One call site for events that go to both trackers.
 */
public class Analytics {

    /**
     * The two trackers may name the same event differently, so each gets its own name.
     */
    public static void logEvent(String firebaseName, String facebookName) {
        // Firebase first, then Facebook, on every call.
        FirebaseTracker.getInstance().logEvent(firebaseName);
        FacebookTracker.getInstance().trackEvent(facebookName);
    }

    /**
     * Starts an event name that callers finish by appending, e.g. a wallpaper title.
     */
    public static StringBuilder eventBuilder(String prefix) {
        // Returned as a builder so callers can append the rest of the name.
        return new StringBuilder(prefix);
    }
}
