// Stand-in for the Facebook SDK's com.facebook.internal.Utility (the SDK is not served).
package com.facebook.internal;

import android.text.TextUtils;
import java.util.Objects;

public final class Utility {
    public static boolean isNullOrEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static <T> boolean areObjectsEqual(T a, T b) {
        return Objects.equals(a, b);
    }

    // No data-processing options are set in this app.
    public static boolean isDataProcessingRestricted() {
        return false;
    }
}
