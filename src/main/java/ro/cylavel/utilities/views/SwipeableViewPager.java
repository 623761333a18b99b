/*
 * A ViewPager whose touch paging can be turned off. While swipeEnabled is false, both interception
 * and touch handling return false without calling the pager, so it neither intercepts nor consumes
 * the gesture.
 */
package ro.cylavel.utilities.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SwipeableViewPager extends ViewPager {

    /**
     * Starts enabled, so the pager acts as a plain ViewPager until setEnableSwipe(false) is
     * called.
     */
    public boolean swipeEnabled = true;

    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipeEnabled) {
            return super.onTouchEvent(ev);
        }

        return false;
    }

    public void setEnableSwipe(boolean enable) {
        swipeEnabled = enable;
    }

}
