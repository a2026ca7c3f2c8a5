// Stand-in for the Facebook analytics SDK: its events are written to the log with their name and
// parameters (see AppEventsLogger) and nothing is sent, so initialising only notes it in the log.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.d("FacebookSdk", "sdkInitialize");
    }
}
