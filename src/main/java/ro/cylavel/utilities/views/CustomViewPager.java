/*
 * A ViewPager that asks its parent to stop intercepting whenever it intercepts or consumes a
 * touch. This keeps an enclosing scrolling container from taking over a swipe the pager has
 * claimed.
 */
package ro.cylavel.utilities.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean wantsTouchEvents = super.onInterceptTouchEvent(ev);

        if (wantsTouchEvents) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return wantsTouchEvents;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean wantsTouchEvents = super.onTouchEvent(event);

        // The same request here covers gestures the pager consumes without having intercepted them
        // first.
        if (wantsTouchEvents) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return wantsTouchEvents;

    }
}
