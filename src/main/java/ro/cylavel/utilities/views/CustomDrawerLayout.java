/*
 * A DrawerLayout whose touch interception does not throw: any Throwable from the parent's
 * interception is printed, and the event is treated as not intercepted, so children still receive
 * it.
 */
package ro.cylavel.utilities.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomDrawerLayout extends androidx.drawerlayout.widget.DrawerLayout {

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }
}
