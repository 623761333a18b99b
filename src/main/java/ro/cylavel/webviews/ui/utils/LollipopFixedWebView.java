package ro.cylavel.webviews.ui.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView whose constructor runs the context through fixContext before super.
 */
public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context, AttributeSet attributeSet) {
        super(fixContext(context), attributeSet);
    }

    /**
     * On API 21 and 22 wraps the context in a context created from a new Configuration;
     * on other versions returns the context unchanged.
     *
     * @return fixed Context.
     */
    public static Context fixContext(Context context) {
        // The range is 21 inclusive to 23 exclusive, so only API 21 and 22 get a new context.
        // Other levels get the passed-in one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        else {
            return context;
        }
    }
}
