/*
 * Adapts OverScroller to ScrollerWrapper. create uses it for API 9 through 13, and IcsOverScroller
 * extends it for later levels. Apart from the pendingStart handling, every method forwards to the
 * wrapped OverScroller.
 */
package scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

/**
 * Wrapper class for {@link android.widget.Scroller} or {@link android.widget.OverScroller}.
 *
 */
@TargetApi(9)
public class OverScrollerScroller extends ScrollerWrapper {

    public final OverScroller scroller;
    /**
     * When true, the next computeScrollOffset call advances the animation one extra step, discards
     * that result, and clears the flag.
     */
    public boolean pendingStart = false;

    public OverScrollerScroller(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        if (pendingStart) {
            // Skip first animation frame
            scroller.computeScrollOffset();
            pendingStart = false;
        }
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                      int minY, int maxY, int overX, int overY) {
        // Unlike the legacy scroller, the overfling ranges are passed through, so the scroll can
        // travel up to overX or overY past the bounds before it springs back.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

}
