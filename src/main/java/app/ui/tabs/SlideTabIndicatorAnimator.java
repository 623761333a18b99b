/*
 * Tab indicator animator that slides and stretches between two tabs: this override of d moves the
 * indicator's left and right edges from the first tab's edges to the second's at different eased
 * rates.
 */
package app.ui.tabs;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import animation.LerpUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.a_2;

public class SlideTabIndicatorAnimator extends a_2 {
    @Override
    public void d(TabLayout layout, View tab1, View tab2, float fraction, Drawable drawable) {
        RectF startRect = a_2.a(layout, tab1);
        RectF endRect = a_2.a(layout, tab2);

        // Direction picks the leading edge: moving right, the right edge uses easeOut and runs
        // ahead while the left lags on easeIn, so the indicator stretches then shrinks; moving
        // left swaps them.
        boolean movingRight = startRect.left < endRect.left;
        float leftFraction, rightFraction;

        if(movingRight) {
            leftFraction = easeIn(fraction);
            rightFraction = easeOut(fraction);
        } else {
            leftFraction = easeOut(fraction);
            rightFraction= easeIn(fraction);
        }

        // Edges are truncated to int before interpolating; top and bottom keep the current bounds.
        int newLeft = LerpUtils.lerp((int)startRect.left, (int)endRect.left, leftFraction);
        int newRight = LerpUtils.lerp((int)startRect.right, (int)endRect.right, rightFraction);
        Rect bounds = drawable.getBounds();

        drawable.setBounds(newLeft, bounds.top, newRight, bounds.bottom);
    }

    // Starts slowly and speeds up towards the end.
    public static float easeIn(float fraction) {
        // Gives 0 at 0 and 1 at 1; at 0.5 about 0.293.
        return (float)(1.f - Math.cos(fraction * Math.PI / 2.f));
    }

    // Starts quickly and slows down towards the end.
    public static float easeOut(float fraction) {
        // Also 0 at 0 and 1 at 1; at 0.5 about 0.707, leaving the edges about 41% of the distance
        // apart at mid-animation.
        return (float)Math.sin(fraction * Math.PI / 2.f);
    }
}
