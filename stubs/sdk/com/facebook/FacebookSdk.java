// Stands in for the Facebook Android SDK's FacebookSdk (SDK start-up).
// Local stand-in, not the real SDK: there is nothing to start, so sdkInitialize does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
