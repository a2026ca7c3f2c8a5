/*
 * Forwards named events to Firebase Analytics using a context stored once through setContext;
 * logEvent throws if it is called before that.
 */
package app.store.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseTracker {
    public static Context appContext;
    public static FirebaseTracker instance;

    public static FirebaseTracker getInstance() {
        if (instance == null) {
            synchronized (FirebaseTracker.class) {
                if (instance == null) {
                    instance = new FirebaseTracker();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        appContext = context;
    }

    public void logEvent(String eventName) {
        if (appContext == null) {
            throw new IllegalStateException("FirebaseTracker should be initialzed first.");
        }

        String name = eventName;
        // Longer names are cut down before logging: a 50-character name is sent as its first 39
        // characters.
        if (eventName.length() > 40) {
            name = eventName.substring(0, 39);
        }

        // No parameters are attached to the event.
        FirebaseAnalytics.getInstance(appContext).logEvent(name, null);
    }

}
