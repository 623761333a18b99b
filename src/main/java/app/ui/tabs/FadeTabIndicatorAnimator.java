/*
 * Tab indicator animator that cross-fades instead of sliding: this override of d puts the
 * indicator's horizontal edges on one tab and sets its alpha as fraction goes from 0 to 1.
 */
package app.ui.tabs;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import animation.LerpUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.a_2;

public class FadeTabIndicatorAnimator extends a_2 {
    @Override
    public void d(TabLayout layout, View tab1, View tab2, float fraction, Drawable drawable) {
        // While fading out the indicator spans the first tab; while fading in it spans
        // the second tab
        View tabWithContentsForWidth;
        if(fraction < 0.5f) {
            tabWithContentsForWidth = tab1;
        } else {
            tabWithContentsForWidth = tab2;
        }

        RectF rect = a_2.a(layout, tabWithContentsForWidth);

        float alpha;
        // The first half is given values 1 to 0 over the range 0 to 0.5, the second 0 to 1 over
        // 0.5 to 1; exactly 0.5 takes the second branch and the second tab.
        if(fraction < 0.5f) {
            alpha = LerpUtils.lerpInRange(1.0f, 0.0f, 0, 0.5f, fraction);
        } else {
            alpha = LerpUtils.lerpInRange(0.0f, 1.0f, 0.5f, 1.0f, fraction);
        }

        Rect bounds = drawable.getBounds();
        // Only left and right change; top and bottom are kept from the current bounds.
        drawable.setBounds((int)rect.left, bounds.top, (int)rect.right, bounds.bottom);
        // Alpha is scaled to 0..255 and truncated, so 0.5 gives 127.
        drawable.setAlpha((int)(alpha * 255f));
    }
}
