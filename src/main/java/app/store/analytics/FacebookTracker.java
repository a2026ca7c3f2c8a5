/*
 * Sends app events to the Facebook SDK through one static AppEventsLogger held behind a lazily
 * created singleton. init starts the SDK and builds that logger, and until it runs every track
 * method returns without doing anything. Each tracker wraps its logging call in a try block, so an
 * exception from the SDK never reaches the caller.
 */
package app.store.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

public class FacebookTracker {
    public static FacebookTracker instance;
    /**
     * Static, so every instance shares it; it stays null until init runs.
     */
    public static AppEventsLogger appEventsLogger;

    public static FacebookTracker getInstance() {
        if (instance == null) {
            // The second null test inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized (FacebookTracker.class) {
                if (instance == null) {
                    instance = new FacebookTracker();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        FacebookSdk.sdkInitialize(context);
        appEventsLogger = AppEventsLogger.newLogger(context);
    }

    public void trackEvent(String event) {
        if (appEventsLogger == null) return;

        try {
            appEventsLogger.logEvent(event);
        } catch (Exception e) {
        }
        // The debug line comes after the try block, so it is written even when logEvent threw.
        Log.d("FacebookTracker", "track " + event);
    }

    public void trackAchievement(String description) {
        if (appEventsLogger == null) return;
        try {
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION,
                    description);
            appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackContentView(String id) {
        if (appEventsLogger == null) return;
        try {
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, id);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "a");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
            // Logged with a value of 1.0, in the currency set in the bundle.
            appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 1.0d, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
