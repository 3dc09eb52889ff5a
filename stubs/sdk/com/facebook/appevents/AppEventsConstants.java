// Stands in for the Facebook Android SDK's appevents.AppEventsConstants (the two names the app uses).
// Local stand-in, not the real SDK.
package com.facebook.appevents;

public class AppEventsConstants {

    public static final String EVENT_NAME_SEARCHED = "fb_mobile_search";
    public static final String EVENT_PARAM_SEARCH_STRING = "fb_search_string";

    private AppEventsConstants() {
    }
}
