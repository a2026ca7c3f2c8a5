// Stand-in for the Facebook analytics SDK's event and parameter names. The stand-in logger writes
// each event to the log with its name and parameters and sends nothing, so these are plain names.
package com.facebook.appevents;

public class AppEventsConstants {
    /**
     * Plain names, unlike the Facebook SDK's, which carry an fb_ prefix.
     */
    public static final String EVENT_NAME_UNLOCKED_ACHIEVEMENT = "unlocked_achievement";
    public static final String EVENT_NAME_VIEWED_CONTENT = "viewed_content";
    public static final String EVENT_PARAM_DESCRIPTION = "description";
    public static final String EVENT_PARAM_CONTENT_TYPE = "content_type";
    public static final String EVENT_PARAM_CONTENT = "content";
    public static final String EVENT_PARAM_CONTENT_ID = "content_id";
    public static final String EVENT_PARAM_CURRENCY = "currency";
}
