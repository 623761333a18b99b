/*
 * Adapts the older Scroller to ScrollerWrapper, and create picks it below API 9. Each method
 * forwards directly to the wrapped Scroller.
 */
package scroll;

import android.content.Context;
import android.widget.Scroller;

/**
 * Wrapper class for {@link android.widget.Scroller} or {@link android.widget.OverScroller}.
 *
 */
public class LegacyScroller extends ScrollerWrapper {

    public final Scroller scroller;

    public LegacyScroller(Context context) {
        scroller = new Scroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                      int minY, int maxY, int overX, int overY) {
        // Scroller has no overfling, so overX and overY are dropped and the fling stops exactly at
        // the min and max bounds.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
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
