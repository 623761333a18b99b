// Stand-in for the Facebook SDK's com.facebook.internal.FeatureManager (the SDK is not served): no
// feature settings are fetched, so every feature is off.
package com.facebook.internal;

public final class FeatureManager {
    public enum Feature { CrashReport, ErrorReport, AnrReport, CrashShield, ThreadCheck }

    public interface Callback {
        void onCompleted(boolean enabled);
    }

    public static void checkFeature(Feature feature, Callback callback) {
        callback.onCompleted(false);
    }

    public static boolean isEnabled(Feature feature) {
        return false;
    }
}
