// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (the SDK is not served): no app id is
// configured; the application context is the one the app sets.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    // App events are not logged automatically in this app.
    public static boolean getAutoLogAppEventsEnabled() {
        return false;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getApplicationId() {
        return "";
    }
}
