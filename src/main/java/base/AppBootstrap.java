package base;

import android.app.Application;

import app.analytics.AnalyticsTracker;

/**
 * Last step of the app's start: logs the app's activation ("app_open") to analytics.
 */
public final class AppBootstrap {

    public static void install(Application application) {
        AnalyticsTracker.getInstance().firebaseAnalytics.logEvent("app_open", null);
    }
}
