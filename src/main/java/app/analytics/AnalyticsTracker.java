/*
 * Reports user taps, named events, categorized and labeled events, and screen views to two
 * analytics back ends at once. Every tracking method builds a Google Analytics hit and also logs a
 * Firebase Analytics event under the same action name. A lazily created singleton holds the
 * Firebase instance. The Google Analytics tracker lives in a static field that each constructor
 * call replaces.
 */
package app.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

import ro.carzz.R;
import ro.cylavel.App;

public class AnalyticsTracker {

    public static AnalyticsTracker instance;
    public static Tracker tracker;
    public FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(App.getAppContext());

    /**
     * Creation is lazy and unsynchronized; the first caller builds the instance and, with it, the
     * shared tracker.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public AnalyticsTracker() {
        tracker = GoogleAnalytics.getInstance(App.getAppContext()).newTracker(R.xml.global_tracker);
    }

    /**
     * Builds the event name from the flag and the id. For example, id "buy-now" inside a scroll
     * view gives "tap_sc_buy_now". The id must not be null, because replace is called on it.
     */
    public void trackTap(String id, boolean inScrollView) {
        String event = inScrollView ? "tap" + "_sc" : "tap";
        event += "_" + id.replace('-', '_');

        Map<String, String> dataLayer = new HitBuilders.EventBuilder().setAction(event).build();

        tracker.send(dataLayer);
        firebaseAnalytics.logEvent(event, null);
    }

    public void trackEvent(AnalyticsEvent e) {
        Map<String, String> dataLayer = new HitBuilders.EventBuilder().setAction(e.getValue()).build();

        tracker.send(dataLayer);
        firebaseAnalytics.logEvent(e.getValue(), null);
    }

    /**
     * Firebase gets the category as a bundle parameter, since its events carry only a name, while
     * the Google Analytics hit sets category and action directly.
     */
    public void trackCategoryEvent(String category, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        firebaseAnalytics.logEvent(action, bundle);

        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }

    public void trackLabeledEvent(String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("label", label);
        firebaseAnalytics.logEvent(action, bundle);

        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    public void trackScreen(Activity activity, String screenName) {
        // A null activity skips both back ends, so no screen view is recorded anywhere.
        if (activity != null) {
            firebaseAnalytics.setCurrentScreen(activity, screenName, null);

            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

}
