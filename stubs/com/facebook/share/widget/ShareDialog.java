// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog (the SDK is not served):
// sharing to Facebook is not rebuilt, so no content type can be shown.
package com.facebook.share.widget;

import android.app.Activity;

public final class ShareDialog {
    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public static void show(Activity activity, Object content) {
    }
}
