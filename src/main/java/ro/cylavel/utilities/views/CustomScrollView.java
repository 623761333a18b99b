/*
 * Adds up the absolute x and y distances a gesture has moved since its ACTION_DOWN. Once the
 * horizontal sum exceeds the vertical one, it stops intercepting moves and leaves them to the
 * child; otherwise ScrollView's own interception decides.
 */
package ro.cylavel.utilities.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * This class prevents vertical scrolling when user is swiping horizontally on a ScrollView.
 */
public class CustomScrollView extends ScrollView {

    public float totalDeltaX = 0;
    public float totalDeltaY = 0;
    public float lastX = 0;
    public float lastY = 0;


    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Each new gesture starts its sums from zero at the touch point.
            case MotionEvent.ACTION_DOWN:
                totalDeltaY = 0;
                totalDeltaX = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                float deltaX = Math.abs(currentX - lastX);
                float deltaY = Math.abs(currentY - lastY);

                lastX = currentX;
                lastY = currentY;

                // Summing absolute steps counts back-and-forth motion too. For example, moves of
                // (10,4) then (-8,3) give totals of 18 and 7, so the child keeps the gesture.
                totalDeltaX = totalDeltaX + deltaX;
                totalDeltaY = totalDeltaY + deltaY;

                // A tie falls through to ScrollView's interception.
                if (totalDeltaX > totalDeltaY) {
                    return false;
                }
                break;
        }


        return super.onInterceptTouchEvent(ev);
    }
}
